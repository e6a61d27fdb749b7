/*
 * Calls here only go to the Android log; TalkingData's SDK sends them to its servers.
 */
package com.tendcloud.tenddata;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for TalkingData's player account (see TalkingDataGA): one account an id. */
public class TDGAAccount {
    private static final Map<String, TDGAAccount> accounts = new HashMap<>();
    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static synchronized TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount", accountId);
        return accounts.computeIfAbsent(accountId, TDGAAccount::new);
    }

    public void setAccountName(String accountName) {
        TalkingDataGA.record("setAccountName", accountId, accountName);
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.record("setGameServer", accountId, gameServer);
    }

    public void setLevel(int level) {
        TalkingDataGA.record("setLevel", accountId, level);
    }
}
