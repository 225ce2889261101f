/*
 * Hosts the game in one activity. It gives JAVACom the activity, builds the game-feature logic and
 * the billing logic, and registers both with the JAVACom singleton before initializing them.
 * Lifecycle events go to the game logic, activity results go to both objects, and destruction goes
 * to the billing logic only.
 */
package com.landerex.es;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.landerex.es.ilogic.IBuyLogic;
import com.landerex.es.ilogic.IGameLogic;
import com.landerex.es.jni.JAVACom;
import com.landerex.es.logic.GameLogic;
import com.landerex.es.logic.GoogleBuyLogic;

public class AppActivity extends Activity {
    private IGameLogic gameLogic;
    private IBuyLogic buyLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game's surface; notices and videos are laid over it
        setContentView(new FrameLayout(this));
        JAVACom.setContext(this);
        gameLogic = new GameLogic(this);
        buyLogic = new GoogleBuyLogic(this);
        // Both objects are registered before either init runs. buyLogic.init must also run before
        // any purchase or result call, because it creates the billing object those calls use.
        JAVACom.getInstance().setiGameLogic(gameLogic);
        JAVACom.getInstance().setiBuyLogic(buyLogic);
        gameLogic.init();
        buyLogic.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameLogic.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameLogic.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameLogic.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameLogic.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both objects, and each passes it on to its own SDK object.
        buyLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Billing is released before super.onDestroy; from here on the buy logic has no billing
        // object.
        buyLogic.destory();
        super.onDestroy();
    }
}
