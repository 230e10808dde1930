/*
 * Extends the base bindViews of a button native ad: the base binds the view first, then the ad
 * button is looked up in it by id.
 */
package app.ads.admob.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import free.elemob.classic.number.match.puzzle.games.R;

public abstract class ButtonNativeAd extends ButtonAdBase {

    @Override
    protected void bindViews(Context context, View v) {
        super.bindViews(context, v);
        Button button = v.findViewById(R.id.adButton);
    }

}
