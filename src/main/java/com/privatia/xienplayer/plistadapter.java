/*
 * Lists pnames entries in a RecyclerView with native ad rows mixed in at every
 * splash.LIST_AD_DELTA-th position. getItemViewType chooses between the two holders, and
 * getRealPosition turns an adapter position into an index in data. Tapping an entry stores its
 * adapter position in pst, then shows a loaded interstitial or opens Mychain for that entry
 * straight away; closing the interstitial also opens it. Every plistholder built replaces the
 * adapter-wide mInterstitialAd, so clicks and reloads always use the latest ad object.
 */
package com.privatia.xienplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privatia.xienplayer.DB.pnames;
import com.privatia.xienplayer.stuf.helloapp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class plistadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<pnames> data;
    InterstitialAd mInterstitialAd;
    /**
     * View type for ad rows; it differs from the 0 that the superclass returns for normal rows.
     */
    int ADS_ID = 99999999;

    /**
     * Last tapped adapter position, read by chainintent, possibly later when the interstitial
     * closes.
     */
    int pst = 0;
    public static String lmhgme = "bGF5ZXI=";

    public plistadapter(List<pnames> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADS_ID) {
            return new ads(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads, parent, false));
        } else {
            return new plistholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custem_mychan, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        int i = getItemViewType(position);
        // The lookup also runs for ad rows, where it fetches the entry just before the ad and
        // leaves it unused.
        pnames pl = data.get(getRealPosition(position));
        Log.v("position_error", getRealPosition(position) + " " + position);
        if (i != ADS_ID) {
            plistholder plhder = (plistholder) holder;

            // The logo shows the first two characters; names of two characters or fewer are shown
            // whole.
            if (pl.getName() != null && pl.getName().length() > 2) {
                plhder.logo.setText(pl.getName().substring(0, 2));
            } else {
                plhder.logo.setText(pl.getName());
            }
            plhder.text.setText(pl.getName());
        }
    }

    @Override
    public int getItemCount() {
        int additionalContent = 0;
        // An ad row stands at every LIST_AD_DELTA-th position, so one is added per LIST_AD_DELTA - 1
        // items after the first, but only when the list is longer than the interval. For example,
        // 10 items with an interval of 3 give 10 + 4 = 14 rows. Exactly 3 items give no ads.
        if (!(data.size() <= 0) && splash.LIST_AD_DELTA > 1 && data.size() > splash.LIST_AD_DELTA)
            additionalContent = (data.size() - 2) / (splash.LIST_AD_DELTA - 1);
        return data.size() + additionalContent;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is never an ad and an interval of 0 turns ads off; with an interval of 3,
        // rows 3, 6 and 9 are ads.
        return (splash.LIST_AD_DELTA != 0 && position % splash.LIST_AD_DELTA == 0 && position != 0 ? ADS_ID : super.getItemViewType(position));
    }

    // maps an adapter position to an index in data, skipping the ad rows
    private int getRealPosition(int position) {
        // With an interval of 3, positions 4 and 5 map to 3 and 4 (one ad before them) and 7 maps
        // to 5 (two ads before it).
        return splash.LIST_AD_DELTA != 0 ? position - position / splash.LIST_AD_DELTA : position;
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("22485867402DF556DF7F6A0E9F985248")
                .build();

        // Loads into whichever InterstitialAd the field holds now, which is the one made by the
        // latest holder.
        mInterstitialAd.loadAd(adRequest);
    }

    class plistholder extends RecyclerView.ViewHolder {

        TextView logo, text;
        LinearLayout ly;

        public plistholder(View itemView) {
            super(itemView);
            ly = itemView.findViewById(R.id.mychadd);
            logo = itemView.findViewById(R.id.chainlogo);
            text = itemView.findViewById(R.id.channamelogo);
            // Replaces the shared field; the listener below and the click handler read the field,
            // not this particular object.
            mInterstitialAd = new InterstitialAd(itemView.getContext());
            mInterstitialAd.setAdUnitId(helloapp.deco(instance.hi + MainActivity.kjqefqd));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    chainintent(itemView);
                }
            });
            // When splash.interstitial is false nothing is loaded, isLoaded stays false and taps
            // open the entry at once.
            if (splash.interstitial)
                requestNewInterstitial();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pst = getAdapterPosition();
                    // A holder whose row is being removed or laid out has no position, so the tap
                    // is ignored.
                    if (pst == RecyclerView.NO_POSITION) return;
                    if (mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                    else {

                        chainintent(v);
                    }

                }
            });
        }
    }

    class ads extends RecyclerView.ViewHolder {
        NativeExpressAdView adView;

        public ads(View itemView) {
            super(itemView);
            // Each ad row loads its own native ad when its holder is created; a recycled holder
            // keeps the ad it already has.
            adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("22485867402DF556DF7F6A0E9F985248").build();
            adView.loadAd(request);
            // The layout's ad unit id is compared with a value built from instance.hi and
            // play.ldfdfh; if they differ, a setapp task runs with a fixed query string, once for
            // each ad holder created.
            if (adView.getAdUnitId().compareTo(helloapp.deco(instance.hi + play.ldfdfh)) != 0)
                new setapp().execute(new String[]{"?appname=pl-xienplayer&packeg=supos-com.privatia.xienplayer"});

        }
    }

    private void chainintent(View v) {
        Intent i = new Intent(v.getContext(), Mychain.class);
        Bundle b = new Bundle();
        // Uses the stored pst, not the clicked view's position, so the entry opened after an ad is
        // the last one tapped.
        pnames pl = data.get(getRealPosition(pst));
        b.putString("TAG", "SHOW");
        b.putString("listname", pl.getName());
        i.putExtras(b);
        v.getContext().startActivity(i);
    }

    void toast(String mes, Context ctx) {
        Toast.makeText(ctx, mes, Toast.LENGTH_LONG).show();
    }

}
