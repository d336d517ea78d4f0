/*
 * Shows, imports, adds to and deletes the channels of one named list, stored in Realm as playlist
 * rows, with the mode chosen by the "TAG" extra of the starting intent. onCreate sets listName by
 * mode and queries that list's rows into data with load. chargedata then copies the first 40 rows
 * into newdata for the adapter, and scrolling appends 30 more at a time. An import downloads a
 * playlist text on a background task, splits it into playlist objects and copies them into Realm.
 * The change listener then refreshes the shown slice or restarts the screen, while the add panel
 * and swipe-left write to the same Realm instance that onDestroy closes.
 */
package com.privatia.xienplayer;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privatia.xienplayer.DB.playlist;
import com.privatia.xienplayer.stuf.streamtostring;
import com.google.android.gms.ads.NativeExpressAdView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Mychain extends AppCompatActivity {


    /**
     * The "TAG" extra: "ajoute", "DEL", "SHOW" or "myChain". It picks the branch in onCreate and
     * also gates the restart in the change listener.
     */
    String tag;
    RecyclerView rv;
    chainadapter ladata;

    NativeExpressAdView adView;
    public static String Mqefkj = "M5NDA0ODgyMTM=";
    public static String kdf = "aWVucA==";
    /**
     * The namelist value of every row shown, saved or imported here; it stays "myChain" unless the
     * intent supplies a list name.
     */
    String listName="myChain";
    RealmChangeListener realmChangeListener;
    //add chan
    EditText urlch;
    EditText namech;
    EditText useragentch;
    Realm realm;
    LinearLayout add_ch;
    Button close;
    Button setch;
    RelativeLayout adslyout;
    /**
     * Scratch values for the entry the import loop is currently parsing.
     */
    String Namechan=null;
    String Urlch=null;
    TextView reqch;
    /**
     * The user agent from the intent, set on every imported entry.
     */
    String useragls;
    /**
     * The user agent that save() writes: null when the field is empty, otherwise its text.
     */
    String nulluserag=null;
    ProgressBar pBarCh;
    TextView notfy;
    View parentLayout;
    FloatingActionButton fb;
    CheckBox cb;
    Bundle b;
    /**
     * data holds every row of the list as returned by load; newdata is the part handed to the
     * adapter, 40 rows at first and growing by 30.
     */
    List<playlist> data=new ArrayList<>();
    List<playlist> newdata=new ArrayList<>();
    /**
     * 0 means no error, 1 means the import request failed, and 2 means the response held no usable
     * entry.
     */
    int loadError=0;
    /**
     * False while an import runs, so the change listener will not restart the screen;
     * onPostExecute sets it back to true before writing.
     */
    Boolean ajouttage=true;

    Toolbar toolbar;
    TextView tbTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mychan);

        pBarCh=findViewById(R.id.pBarCh);
        pBarCh.setMax(100);
        notfy=findViewById(R.id.notifay);
        pBarCh.setVisibility(View.GONE);
        //setup toolbar
        toolbar = findViewById(R.id.appbarch);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tbTv=toolbar.findViewById(R.id.tbTv);

        //setup realm
        configureRealm();

        fb=findViewById(R.id.fab);
        parentLayout = findViewById(R.id.root_chan);

        loadError=0;
        // The intent must carry extras with a non-null "TAG", since equals is called on it
        // directly.
        b=getIntent().getExtras();
        tag=b.getString("TAG");
        //ajoute: import a list, DEL: delete a list, SHOW: show a list, myChain: own channels
        if (tag.equals("ajoute")){

            ajouttage=false;//do not restart the activity on realm change while importing
            fb.setVisibility(View.GONE);
            pBarCh.setVisibility(View.VISIBLE);
            listName=b.getString("listname");
            useragls=b.getString("useragent");

            // Returns at once; the download, parsing and storing happen on setdata.
            addlist(b.getString("lsurl"));
            tbTv.setText(b.getString("listname"));

        }
        if (tag.equals("DEL")){

            // Deletion is synchronous, so the rows are gone before MainActivity starts and this
            // screen finishes without an animation.
            deleteList(b.getString("listname"));
            //reflash mychain
            this.overridePendingTransition(0, 0);
            Intent i=new Intent(this,MainActivity.class);
            startActivity(i);
            this.finish();

            tbTv.setText(b.getString("listname"));
        }

        if (tag.equals("SHOW")){listName=b.getString("listname");
            fb.setVisibility(View.GONE);
            tbTv.setText(b.getString("listname"));


        }
        if (tag.equals("myChain")){
            listName="myChain";
            tbTv.setText("MyChannels");
        }

        // Runs after listName is set, so the query targets the chosen list.
        load();

        // Import and delete do not fill the visible list here.
        if (!tag.equals("ajoute")&&!tag.equals("DEL"))
            chargedata();
        //if not data add list and coneection failed
        if (loadError==1){
            showConnectionFailed();
        }
        else  if (loadError==2){
            showNoPlaylist();
        }

        //add
        add_ch=findViewById(R.id.add_ch);
        close=add_ch.findViewById(R.id.close_addch);
        cb=add_ch.findViewById(R.id.checkBox);
        useragentch=add_ch.findViewById(R.id.useragentch);
        namech=add_ch.findViewById(R.id.namech);
        urlch=add_ch.findViewById(R.id.urlch);
        setch=add_ch.findViewById(R.id.setch);
        reqch=add_ch.findViewById(R.id.rexch);


        rv=findViewById(R.id.RecyclerCH);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);

        // The adapter keeps newdata by reference, so chargedata and onLoadMore change what it
        // shows in place, and only notifyDataSetChanged is needed to redraw.
        ladata=new chainadapter(newdata);
        rv.setAdapter(ladata);
        //load more data
        if (!tag.equals("ajoute")||!tag.equals("DEL")){
            rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Appends the next rows of data, up to 30, but only when the list has more
                    // than 40. For example, with 100 rows and 40 shown it adds rows 40 to 69, and
                    // at 90 shown the end is clamped to 100. Once everything is shown the loop
                    // adds nothing.
                    int curSize = newdata.size();
                    int startPosition=curSize;
                    int endIndex=startPosition+30;

                    if (endIndex>data.size())
                        endIndex=data.size();
                    if (data.size()>0)
                        if (data.size()>40) {
                            for (int i=startPosition;i<endIndex;i++)
                                newdata.add(data.get(i));

                            ladata.notifyDataSetChanged();
                        }


                }
            });
        }



        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                add_ch.setVisibility(View.GONE);

                fb.setVisibility(View.VISIBLE);

            }
        });
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                add_ch.setVisibility(View.VISIBLE);
                fb.setVisibility(View.GONE);
            }
        });
        // Only toggles visibility; save() reads the user agent field even while it is hidden.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked())
                    useragentch.setVisibility(View.VISIBLE);
                else
                    useragentch.setVisibility(View.GONE);

            }
        });



        // Validates the panel and stores a new channel in the current list.
        setch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                save();

            }
        });

        //swipe to delete

        ItemTouchHelper itemTouchHelper=new ItemTouchHelper(swpchan);
        // Attaches swpchan, so a left swipe deletes a channel.
        itemTouchHelper.attachToRecyclerView(rv);



        //refresh the list when the realm data changes
        realmChangeListener=new RealmChangeListener() {
            @Override
            public void onChange(Object element) {
                //when updtat chain
                if (data.size()>0) {
                    chargedata();
                    ladata.notifyDataSetChanged();

                }else {
                    if (!tag.equals("DEL") && loadError == 0 && ajouttage) {
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                }


            }
        };
        realm.addChangeListener(realmChangeListener);

    }

    //set ur data to dB
    void save(){
        // Both name and url are required; an empty one gets the required-field background, shows
        // reqch, and nothing is stored.
        if (namech.getText().toString().equals("")||urlch.getText().toString().equals("")) {
            reqch.setVisibility(View.VISIBLE);
            if (namech.getText().toString().equals("")) {
                namech.setBackgroundResource(R.drawable.text_fild_req);

            }else {
                namech.setBackgroundResource(R.drawable.text_fild_shape);

            }
            if (urlch.getText().toString().equals("")){
                urlch.setBackgroundResource(R.drawable.text_fild_req);

            }else {
                urlch.setBackgroundResource(R.drawable.text_fild_shape);
            }

        }
        else {
            if (useragentch.getText().toString().equals(""))
                nulluserag=null;
            else
                nulluserag=useragentch.getText().toString();

            reqch.setVisibility(View.GONE);
            namech.setBackgroundResource(R.drawable.text_fild_shape);
            // Resets both fields to the normal background after a valid entry.
            urlch.setBackgroundResource(R.drawable.text_fild_shape);
            // The fields are read here, on the UI thread, when save() is called; the transaction
            // runs later on its own thread.
            final String name = namech.getText().toString(), url = urlch.getText().toString(), useragent = nulluserag;
            // Writes one row into listName off the UI thread; the change listener then refreshes
            // the list.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    playlist playlist = realm.createObject(playlist.class);
                        playlist.setNamechan(name);
                        playlist.setNamelist(listName);
                        playlist.setUrl(url);
                        playlist.setUseragent(useragent);

                }
            });

            // The panel closes at once, without waiting for the write to finish.
            add_ch.setVisibility(View.GONE);
            fb.setVisibility(View.VISIBLE);

        }
    }
    void load(){
        // findAll returns live RealmResults, so data follows later writes to the list without
        // being queried again.
        data= realm.where(playlist.class).equalTo("namelist",listName).findAll();
    }
    void configureRealm(){

        // Any schema change wipes the stored data instead of migrating it.
        RealmConfiguration realmconfig = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        realm=Realm.getInstance(realmconfig);
    }
    void addlist(String url){
        // Starts setdata; doInBackground runs on a worker thread.
        new setdata().execute(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before close, so no callback reaches a closed Realm.
        realm.removeChangeListener(realmChangeListener);
        realm.close();

    }

    /**
     * Returns false when some row already has this channel name and a non-empty list name;
     * otherwise it returns true.
     */
    boolean checkname(String s){
        boolean a=true;
       playlist results= realm.where(playlist.class).equalTo("namechan",s).findFirst();
         if (results!=null&&results.getNamelist().length()>0)
             a=false;
        return a;
    }

    //function del list

    void deleteList(String name){
        // The query runs on the UI thread and the rows are deleted in a synchronous transaction,
        // which fires the change listener.
        final RealmResults<playlist> deltpl = realm.where(playlist.class).equalTo("namelist", name).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                deltpl.deleteAllFromRealm();

            }
        });

    }

    /**
     * Hides the progress bar and shows the failure text in notfy.
     */
    void showConnectionFailed(){
        pBarCh.setVisibility(View.GONE);
        notfy.setVisibility(View.VISIBLE);
        notfy.setText("connection failed to the url");
    }
    /**
     * Same as showConnectionFailed, but with the empty-playlist text.
     */
    void showNoPlaylist(){
        pBarCh.setVisibility(View.GONE);
        notfy.setVisibility(View.VISIBLE);
        notfy.setText("no playlist found in url");
    }
    /**
     * Downloads the list, parses its entries into pl and reports progress from 1 to 99 off the UI
     * thread. onPostExecute then reports any error or stores pl.
     */
    public class setdata extends AsyncTask<String, Integer, String>
    {
        /**
         * Filled only in doInBackground and read in onPostExecute, which runs after it.
         */
        List<playlist> pl=new ArrayList<>();

        String result=null;

        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {
            String urll=params[0];
            // Reports 1 before the request so the bar moves before the response arrives.
            publishProgress(1);

            if (urll.contains("http"))
                urll=params[0];
            else urll="http://"+urll;
            Request request = new Request.Builder()

                    .url(urll)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // The whole response body is read into memory as a single string, its line
                // breaks dropped, before parsing.
                result=streamtostring.Stream2String(response.body().byteStream());

            } catch (IOException e) {
                e.printStackTrace();
                // A failed request leaves result null, and loadError=1 marks the connection failure
                // for the checks in onCreate.
                loadError=1;

            }

            //split the playlist into entries: name after the first ',' and url from "http" on
            if (result!=null)
                if (result.contains("#EX")) {
                    // Splitting on '#' leaves the text before the first '#' in chain[0], which the
                    // loop skips. Pieces with no "http" after their comma are skipped as well.
                    String chain[] = result.split("#");

                    for (int i = 1; i < chain.length; i++) {
                        // The URL is the first "http" after the name's comma, so an attribute such
                        // as tvg-logo="http://..." before the comma is skipped.
                        int urlStart = chain[i].indexOf("http", chain[i].indexOf(','));
                        if (urlStart >= 0) {
                            Namechan = chain[i].substring(chain[i].indexOf(',') + 1, urlStart);
                            // The URL runs from that "http" to the end of the entry, so any
                            // text after it stays in the URL.
                            Urlch = chain[i].substring(urlStart, chain[i].length());
                            pl.add(new playlist(listName,Namechan,Urlch,(useragls)));

                        }
                        // Integer percent of pieces done. With 250 pieces, i=1 gives 0, which is
                        // reported as 1, and i=125 gives 50. Because i stays below chain.length,
                        // the value never reaches 100.
                        if (i*100/chain.length<1){
                            publishProgress(1);

                        }
                        else {int z=i*100/chain.length;
                            publishProgress(z);

                            }


                    }

                }
           return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The percentage is shown both on the bar and in the toolbar title.
            pBarCh.setProgress(values[0]);
            tbTv.setText(values[0]+"%");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Puts the list name back in place of the percentage.
            tbTv.setText(b.getString("listname"));

            // A null result means the request failed; a result that yields no entries sets
            // loadError to 2.
            if (result==null){
                showConnectionFailed();
                pBarCh.setVisibility(View.GONE);
            }
            else {
                if (pl.size()<1){
                    showNoPlaylist();
                    loadError=2;
                    pBarCh.setVisibility(View.GONE);

                }
            }

            // A screen left during the import has closed its realm, so nothing is stored.
            if (pl.size()>0 && !isDestroyed()) {
                // Lets the change listener restart an empty screen again once these rows are
                // written.
                ajouttage=true;
                pBarCh.setVisibility(View.GONE);
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        // All parsed entries are copied in one background transaction, so the list
                        // appears at once.
                        realm.copyToRealm(pl);
                    }
                });
            }

        }

    }
    void chargedata(){

        // Resets the shown slice to the first rows of data, at most 40: 25 rows give 25, 100 rows
        // give 40, and an empty list stays empty.
        newdata.clear();
        int max=40;
        if (data.size()>0){
            if (max>=data.size())
                max=data.size();
            for (int i=0;i<max;i++){
                newdata.add(data.get(i));

            }

        }
    }

            /**
             * Left swipe only; drag-and-drop is refused because onMove returns false.
             */
            ItemTouchHelper.SimpleCallback swpchan=new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            int position =viewHolder.getAdapterPosition();
            // The adapter position counts ad rows, so it is mapped to the entry's index in newdata
            // first.
            playlist pl =newdata.get(getRealPosition(position));

            // Matches on all four fields, so exact duplicates of the swiped entry are deleted
            // together.
            final RealmResults<playlist> deltpl = realm.where(playlist.class).equalTo("namechan", pl.getNamechan())
                    .equalTo("namelist",pl.getNamelist()).equalTo("url",pl.getUrl())
                    .equalTo("useragent",pl.getUseragent())
                    .findAll();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    deltpl.deleteAllFromRealm();

                }
            });


        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState==ItemTouchHelper.ACTION_STATE_SWIPE){
                View itmView=viewHolder.itemView;
                Paint paint =new Paint();
                // While the row is swiped left, the strip it uncovers, from its moved left edge to
                // its right edge, is filled with a color.
                if (dX<=0){
                    paint.setColor(Color.parseColor("#ff5694"));
                    c.drawRect(itmView.getLeft()+dX,itmView.getTop(),itmView.getRight(),itmView.getBottom(),paint);
                }


            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 for ad rows stops them from being swiped.
            return viewHolder instanceof chainadapter.ads?0:super.getSwipeDirs(recyclerView, viewHolder);
        }
    };


    //map an adapter position to a data position, skipping the ad rows
   private int getRealPosition(int position) {
        // Drops one index for each ad row before the position. With LIST_AD_DELTA=5, positions 5
        // and 10 hold ads, so position 7 maps to 6 and position 11 to 9; a delta of 0 leaves
        // positions unchanged.
        return  splash.LIST_AD_DELTA == 0? position:position-position/ splash.LIST_AD_DELTA;
    }

    void toast(String nn){
        // Uses the application context and the long duration.
        Toast.makeText(getApplicationContext(),nn,Toast.LENGTH_LONG).show();

    }


    }
