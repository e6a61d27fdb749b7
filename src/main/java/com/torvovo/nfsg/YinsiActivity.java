/*
 * Gates entry to the game behind a privacy consent screen, with the answer kept in the "agree"
 * shared preferences. If consent was already stored, onCreate goes straight to WebPlayerActivity,
 * calling LebianSdk.setPrivacyChecked only while isSetPrivacyChecked is unset and then setting it.
 * Otherwise it shows the consent layout with the privacy text, decline and agree buttons, and
 * three buttons that open policy pages. Those pages load into one WebView that ShowWebView lays
 * over the screen, and the showWebView flag tells onBackPressed whether Back removes that overlay
 * or acts normally.
 */
package com.torvovo.nfsg;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.excelliance.lbsdk.LebianSdk;

public class YinsiActivity extends AppCompatActivity {

    /**
     * Opened in onCreate before any click handler reads or writes it; holds the isAgree and
     * isSetPrivacyChecked flags.
     */
    SharedPreferences sp;
    /**
     * Assigned only on the consent path; stays null when onCreate forwards straight to the player.
     */
    View view;

    String AUTH_DETAIL_CONTENT ="权限列表\n\n\n" +
            "为保证正常体验，特向您申请以下权限，申请后可在系统设置进行关闭授权\n" +
            "有关隐私保护详情，请在首次登陆时仔细阅\n" +
            "\n" +
            "我们将申请获取手机状态权限：\n" +
            "保证正常识别手机设备和保证运营商网络免流服务【禁止将无法正常游戏】\n" +
            "\n" +
            "我们将申请获取内部储存权限：\n" +
            "方便您快速储存并使用本地信息【禁止将无法正常游戏】\n" +
            "\n" +
            "我们将申请获取手机日志权限：\n" +
            "本权限只获取游戏数据，当您在游戏中遇到问题时我们可以及时反馈并修复\n" +
            "\n" +
            "我们将申请从媒体收藏中读取位置信息权限：\n" +
            "本权限只获取玩家相应位置";

    /**
     * Shown in the scrollable text view on the consent screen.
     */
    String PRIVACY_GUIDE = "请仔细阅读以下信息，避免产生不必要的纠纷（注：同意本协议才能继续游戏）。您可以通过“点击游戏内用户头像->系统设置”再次查阅本协议。\n" +
            "本游戏郑重承诺以保护使用其交互性产品和服务之用户的隐私。以下声明旨在披露与本游戏有关的隐私政策：\n" +
            "本游戏收集哪些个人信息并怎样使用这些信息谁有权接触这些个人信息?\n" +
            "本游戏的用户在披露个人信息时有哪些选择?\n" +
            "本游戏的用户怎样更新或删除他/她的信息?\n" +
            "如果本游戏的用户对本游戏的隐私政策有问题，他们应该和谁联系?\n" +
            "\n" +
            "本游戏是一个手机游戏软件。它向用户提供广泛的服务，包括产品信息、娱乐等。\n" +
            "因为本游戏的成功取决于建立与维护对用户的良好信誉及尊重用户的合法权益，我们会坚定的实施保护我们用户隐私的措施。\n" +
            "在登记过程中，每一项服务都要求用户提供不同类型和数量的个人信息。本游戏力图通过合法使用这些资料而为用户提供更好的服务。" +
            "本隐私政策适用于您与本游戏页面的交互行为以及您登记和使用本游戏的在线服务。" +
            "除了在本隐私政策和用户协议以及其他公布的准则的规定的情况下，我们不会公布与用户个人身份有关的资料。\n" +
            "请注意本游戏不时地会更新完善其隐私措施，因此有关的措施会随之变化。请您定期浏览本页以确保对本游戏隐私政策最新版本始终保持了解。\n" +
            "本游戏收集用户的有关个人身份的信息：在本游戏的某些过程，比如主动提出客户服务时，用户可能会被要求提供个人相关信息。收集这类关于个人身份的信息主要是为了用户能够更容易和更满意地使用本游戏。本游戏的目标是向所有的互联网用户提供安全、可靠及良好的用户体验。而这些个人信息有助于我们实现这一目标。当您发现本游戏的用户不正当地收集或使用您或他人的信息时，请联系：privacy@studio.example。\n" +
            "信息的披露：本游戏将在出现下述情形时披露您有关个人身份的信息：您授权或同意本游戏披露的；在紧急情况下，为了保护本游戏及其用户的合法权益或公共安全及利益；根据法律规定或有权部门的要求提供您的个人信息；根据本游戏各服务条款及声明中的相关规定，或者本游戏认为必要的其他情形下。\n" +

            "未成年人信息及使用：本游戏建议：本游戏将根据国家相关法律法规的规定保护未成年人的相关信息。信息的提供：本游戏的用户总是可以选择是否披露信息。有些信息是登记我们的服务所必需的，但大多数其他信息的提供是由用户决定的。更新与公开信息:为给用户提供更好的服务，本游戏鼓励用户保护其个人信息不使其泄露。无论何时您自愿披露个人信息（如公开网站、通过电子邮件或在聊天区公布），此种信息可能被他人收集及使用，因此造成您的个人信息泄露，本游戏不承担责任，如果你将个人信息公布在上述渠道，你就有可能造成个人信息泄露。因此，我们提醒并请您慎重考虑是否有必要在上述渠道公开您的个人信息。\n" +
            "最后，您是唯一对您的账号和密码信息负有保密责任的人。任何情况下，请小心妥善保管。\n" +

            "联系方法：我们可能会不时修改我们的隐私政策。我们鼓励您在每次访问本游戏时都查阅我们的隐私政策，相关联系人：privacy@studio.example";

    /**
     * True while the WebView is attached over the content; ShowWebView sets it and onBackPressed
     * clears it.
     */
    Boolean showWebView = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores this activity in WebviewBind's static field before either branch runs, so it is
        // set on both paths.
        WebviewBind.mActivity = this;

        sp = getSharedPreferences("agree",MODE_PRIVATE);
        Boolean isAgree = sp.getBoolean("isAgree",false);
        Boolean isSetPrivacyChecked = sp.getBoolean("isSetPrivacyChecked",false);
        if(isAgree){
            // The isSetPrivacyChecked flag limits this SDK call to the first launch after consent
            // that finds the flag unset; later launches skip it.
            if(!isSetPrivacyChecked){
                LebianSdk.setPrivacyChecked(getApplication(),getApplicationContext());
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isSetPrivacyChecked",true);
                editor.apply();

            }
            Intent intent = new Intent(this, WebPlayerActivity.class);
            // If WebPlayerActivity is already in the task, the activities above it are cleared
            // instead of stacking a new copy. This activity is not finished here and sets no
            // layout on this path.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            // Consent path, reached only while isAgree is false or absent.
            setContentView(R.layout.yinsi);


            view = findViewById(R.id.frameLayout);

            TextView textView = findViewById(R.id.textView);
            textView.setText(PRIVACY_GUIDE);
            // Lets the long guide scroll inside the TextView itself rather than in a surrounding
            // ScrollView.
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());

            Button BT_noAgree = findViewById(R.id.button2);
            Button BT_agree = findViewById(R.id.button);
            Button BT_service = findViewById(R.id.Button_Service);
            Button BT_Privacy = findViewById(R.id.Button_Privacy);
            Button BT_Child = findViewById(R.id.Button_Child);

            BT_noAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining ends the process without writing isAgree, so the next launch shows
                    // this screen again.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });

            BT_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is saved before navigating. The SDK call below runs after
                    // startActivity here, while the returning-user path makes it before starting
                    // the player.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isAgree",true);
                    editor.apply();
                    Intent intent = new Intent(YinsiActivity.this, WebPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    LebianSdk.setPrivacyChecked(YinsiActivity.this.getApplication(),YinsiActivity.this.getApplicationContext());
                }
            });

            BT_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the other two policy buttons, this opens a page over the consent screen
                    // through ShowWebView.
                    ShowWebView("https://game-portal.example/service.htm");
                }
            });

            BT_Privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowWebView("https://game-portal.example/tryinsi0427v2.html?accountset=%E7%82%B9%E5%87%BB%E8%B4%A6%E5%8F%B7-%E7%B3%BB%E7%BB%9F%E8%AE%BE%E7%BD%AE-%E6%B3%A8%E9%94%80%E8%B4%A6%E5%8F%B7");
                }
            });

            BT_Child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowWebView("https://game-portal.example/children.html");
                }
            });

            //添加webView, 后面想用时候使用
            webView = new WebView(this);
            // The WebView is created only on the consent path, so ShowWebView depends on onCreate
            // having taken this branch.
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL in the same view and returning true keeps link navigation
                    // inside this WebView.
                    view.loadUrl(url);// 跳转到原网页
                    return true;
                }
            });
        }

    }

    /**
     * One WebView shared by every policy button; each call loads a new URL into it.
     */
    private WebView webView;

    /**
     * Starts loading the URL, then adds the WebView full screen on top of the current content and
     * sets the flag. A load exception is only printed, and the view is still attached.
     */
    public void ShowWebView(String url) {
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // FILL_PARENT has the same value as MATCH_PARENT, so the overlay covers the whole content
        // area.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        this.addContentView(webView, layoutParams);

        showWebView = true;
    }

    @Override
    public void onBackPressed() {
        // Back first detaches the overlay from its parent, so a later ShowWebView can add it
        // again. Only when no overlay is shown does it fall through to the default Back behaviour.
        if(showWebView) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            showWebView = false;
        }
        else {
            super.onBackPressed();
        }
    }
}
