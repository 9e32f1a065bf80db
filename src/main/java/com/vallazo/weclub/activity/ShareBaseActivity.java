package com.vallazo.weclub.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.vallazo.weclub.model.SharedData;

/**
 * 分享基类：微信好友、微信朋友圈、新浪微博。
 * No WeChat or Weibo SDK is used: the text is built from the shared data and handed to Android's
 * share chooser, whose title names the target.
 */
public abstract class ShareBaseActivity extends DataLoadActivity {

    protected void shareViaWeChat(SharedData data) {
        share("分享到微信", data);
    }

    protected void shareViaWeChatMoments(SharedData data) {
        share("分享到朋友圈", data);
    }

    protected void shareViaSina(SharedData data) {
        share("分享到新浪微博", data);
    }

    protected void shareViaWeChat(String title, String content, String url, String imageUrl) {
        share("分享到微信", title, content, url);
    }

    protected void shareViaWeChatMoments(String title, String content, String url, String imageUrl) {
        share("分享到朋友圈", title, content, url);
    }

    protected void shareViaSina(String title, String content, String url, String imageUrl) {
        share("分享到新浪微博", title, content, url);
    }

    /**
     * The data is null until the detail request has returned, and then an empty text is shared.
     */
    private void share(String target, SharedData data) {
        if (data == null) {
            share(target, "", "", "");
        } else {
            share(target, data.getTitle(), data.getContent(), data.getUrl());
        }
    }

    /**
     * The chooser takes text only, so an image link is not sent.
     */
    private void share(String target, String title, String content, String url) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) text.append("\n");
                text.append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(intent, target));
    }
}
