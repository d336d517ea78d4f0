/*
 * Binds channel entries from a list shared with the activity, with an ad row at every
 * LIST_AD_DELTA-th position except 0. getItemCount adds the ad slots, getItemViewType marks them,
 * and getRealPosition converts a row position into an index in the list. Clicking a channel row
 * starts play with the channel's url and user agent.
 */
package com.privatia.xienplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privatia.xienplayer.DB.playlist;
import com.privatia.xienplayer.stuf.helloapp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class chainadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static String wdsmig="gzNzA2ODc4MTU=";
    /**
     * The view type for ad rows; it must differ from the 0 that super.getItemViewType returns for
     * channel rows.
     */
    int ADS_ID = 99999999;
    List<playlist> data;
    public chainadapter(List<playlist> data) {

        // The list is kept by reference, so the caller's changes appear after a notify call.
        this.data=data;
    }
    class ads extends RecyclerView.ViewHolder{
        NativeExpressAdView adView;

        /**
         * Requests an ad when the holder is created. When the view's ad unit id differs from the
         * value built by helloapp.deco, it runs setapp with a fixed query string.
         */
        public ads(View itemView) {
            super(itemView);
            adView=(NativeExpressAdView)itemView.findViewById(R.id.adViewch);
            AdRequest request=new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("22485867402DF556DF7F6A0E9F985248")
                    .build();
            adView.loadAd(request);
            //report when the ad unit id is not the expected one
            if (adView.getAdUnitId().compareTo(helloapp.deco(instance.hi+ Mychain.Mqefkj)) != 0){
                new setapp().execute("?appname=cl-xienplayer&packeg=supos-com.privatia.xienplayer");
            }

            }
    }

    class chainholder extends RecyclerView.ViewHolder{
        TextView logo;
        TextView name;
        public chainholder(View itemView) {
            super(itemView);
            logo=itemView.findViewById(R.id.chainlogo);
            name=itemView.findViewById(R.id.channamelogo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer bound, so the click is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent i =new Intent(v.getContext(),play.class);
                    Bundle b=new Bundle();
                    playlist pl=data.get(getRealPosition(getAdapterPosition()));
                    b.putString("url",pl.getUrl());
                    // The extras use the keys "url" and "useragnet" exactly as spelled; play has
                    // to read the same keys.
                    b.putString("useragnet",pl.getUseragent());
                    i.putExtras(b);
                    v.getContext().startActivity(i);

                }
            });



        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==ADS_ID){
            return new ads(LayoutInflater.from(parent.getContext()).inflate(R.layout.adsb,parent,false));
        } else {
            return new chainholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custem_mychan, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType =getItemViewType(position);

        if (viewType!=ADS_ID){
            chainholder hd=(chainholder)holder;
            playlist pl=data.get(getRealPosition(position));
            // The logo shows the first two characters of the name, or the whole name when it has
            // at most two.
            if (pl.getNamechan().length()>2)
                hd.logo.setText(pl.getNamechan().substring(0, 2));
            else
                hd.logo.setText(pl.getNamechan());
            hd.name.setText(pl.getNamechan());
        }

    }

    @Override
    public int getItemCount() {
        // With LIST_AD_DELTA=5 and 12 entries: (12-2)/4 = 2 ads, giving 14 rows with ads at 5 and
        // 10. There are no ads when the delta is at most 1 or the list is no longer than the
        // delta.
        int numOfAds = 0;
        if (data.size()>0)
        // an ad row at every LIST_AD_DELTA-th position: one per LIST_AD_DELTA-1 entries after the first
            if (splash.LIST_AD_DELTA > 1&& data.size()>splash.LIST_AD_DELTA){
                numOfAds = (data.size() - 2) / (splash.LIST_AD_DELTA - 1);
            }
        return data.size()+numOfAds;
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is never an ad, so the list always opens with a channel.
        return (splash.LIST_AD_DELTA != 0 && position % splash.LIST_AD_DELTA == 0 && position!=0) ? ADS_ID : super.getItemViewType(position);
    }
    private int getRealPosition(int position) {
        // Same mapping as the activity's, so a position maps to the same entry in both.
        return  splash.LIST_AD_DELTA == 0? position:position-position/ splash.LIST_AD_DELTA;
    }

}
