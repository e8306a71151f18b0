/*
 * Connects the game's SDKconnect calls to the GameInterface billing library. Call initial first
 * with the Android application; the exit and purchase calls then get the context from it. Exit and
 * purchase results come back through callbacks, which report to the StartFrame or ShopFrame passed
 * in.
 */
package com.melsarix.android.android;

import cn.cmgame.billing.api.GameInterface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.melsarix.android.SDKconnect;
import com.melsarix.android.ShopFrame;
import com.melsarix.android.StartFrame;

public class AndroidSDK implements SDKconnect{
	AndroidApplication app;
    public AndroidSDK(AndroidApplication app){
        this.app=app;
    }
	@Override
	public void initial() {
		GameInterface.initializeApp(app);
	}

	@Override
	public boolean isMusicOn() {
		return GameInterface.isMusicEnabled();
	}


	@Override
	public void exitGame(final StartFrame start) {
		GameInterface.exit(app.getContext(),new GameInterface.GameExitCallback() {
		    @Override
            public void onConfirmExit() {
		        // Exits the whole libGDX application once the player confirms.
		        Gdx.app.exit();
            }

            @Override
            public void onCancelExit() {
                start.hasFocus();
            }
        });
	}


	@Override
	public void buy(final int index, final int nums, final ShopFrame shop) {
		// The pay code is "00" followed by the index's decimal digits, e.g. index 5 gives "005"
		// and index 12 gives "0012".
		String payCode = "00"+String.valueOf(index);
		GameInterface.doBilling(app.getContext(), true, true, payCode, null,
                new GameInterface.IPayCallback() {
					
					@Override
					public void onResult(int result, String billingIndex, Object extra) {
						// Only result 1 credits the purchase; any other result credits nothing.
						switch (result) {
			            // payment succeeded
			            case 1: shop.buySucess(index,nums);break;
			            }
				        // Runs after every billing result, whether or not the purchase succeeded.
				        shop.hasFocus();
					}
				});
	}

}
