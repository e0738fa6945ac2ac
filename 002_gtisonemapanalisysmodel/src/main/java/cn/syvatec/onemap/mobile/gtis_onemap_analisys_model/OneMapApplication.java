package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model;

import android.app.Application;

import com.beardedhen.androidbootstrap.TypefaceProvider;

import org.litepal.LitePal;

/**
 * Registers what the screens rely on before any of them starts: the LitePal database of the
 * patrol tables and the Bootstrap icon fonts of the {fa_*} button texts.
 */
public class OneMapApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        TypefaceProvider.registerDefaultIconSets();
    }
}
