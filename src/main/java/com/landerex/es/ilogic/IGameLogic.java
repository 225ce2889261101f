/*
 * Declares the game-side services that native calls are dispatched to: the notification overlay,
 * video, clipboard, login, web purchase, sharing, platform pages and store comments, plus activity
 * lifecycle hooks.
 */
package com.landerex.es.ilogic;

import android.content.Intent;

import com.landerex.es.tools.StringUtils;

public interface IGameLogic {

    public void init();

    public void removeSysNotify();

    public void addSysNotify(int fontSize, int red, int green, int blue);

    public void updateSysNotify(String message);

    public void playVideo(String path);

    public void setTextToClipboard(String data);

    public void loginByFacebook();

    /**
     * JAVACom fills uid from the posted memberAccount value and ts from its timeStamp value.
     */
    public void buyProByWeb(int gid, String uid, int sid, long ts, String checkCode);

    public void lotteryCardShare(StringUtils.ShareType type, String message, String imagePath);

    public void share(StringUtils.ShareType type, String imagePath);

    public void gotoPlatform(int type, String uid);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    void gotoGoogleComment();

    void onResume();

    void onStart();

    void onStop();
}
