/*
 * Shows the saved playlist names from Realm in a list whose rows can be swiped left to delete
 * them, and offers two forms for adding a playlist: one takes a direct URL, the other builds an
 * M3U URL from server, port, user and password. Both forms end in addfct, which rejects empty or
 * already stored names, writes the name through realmadd and opens Mychain with the name, URL,
 * user agent and TAG "ajoute". A left swipe calls delete, which maps the adapter position past the
 * interleaved ad rows, removes every record with that name and opens Mychain with TAG "DEL". The
 * list reads the live results from load, and a Realm change listener rebuilds the adapter after
 * each write. The realm opened in onCreate is closed in onDestroy.
 */
package com.privatia.xienplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privatia.xienplayer.DB.pnames;
import com.privatia.xienplayer.stuf.helloapp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
   CheckBox cb,checkBoxls_xt;
   LinearLayout addls,addxtrem;
   LinearLayout mychcard;
    View parentLayout;
    Realm realm;
    CardView cardv;
    Toolbar toolbar;
    RecyclerView rv;
    Button close,addlist,xtram,playlistbt,closext,addxt;
    EditText listname,listurl,listuseragent,listnamext,useragentxt;
    EditText server,user,pass,port;
    TextView reqls,reqxt;
    /**
     * Starts as an empty list, then load replaces it with live Realm results before the adapter is
     * built.
     */
    List<pnames> data = new ArrayList<>();
    plistadapter plad;
    Context ctx=this;
    RealmChangeListener realmChangeListener;
    private FloatingActionButton fab;
    public static String kjqefqd = "Y4OTM5NTQ2MTM=";
    RelativeLayout adslyout;
    NativeExpressAdView adView;
    /**
     * configureRealm must run before load, because load queries the realm field it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        configureRealm();
        load();
        adslyout=findViewById(R.id.adv);
        // Ads appear only when LIST_AD_DELTA is nonzero; the same value drives getRealPosition, so
        // list rows and swipe indexes use the same ad spacing.
        if(splash.LIST_AD_DELTA!=0){
            adslyout.setVisibility(View.VISIBLE);
            adView = (NativeExpressAdView) findViewById(R.id.adViewMain);
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("22485867402DF556DF7F6A0E9F985248").build();
            adView.loadAd(request);
            // When the loaded ad view's unit id differs from the string returned by helloapp.deco,
            // a setapp task is started with the app name and this package name as a query string.
            if(adView.getAdUnitId().compareTo(helloapp.deco(instance.hi+play.qkefh))!=0){
                setapp st=new setapp();
                st.execute("?appname=xienplayer&packeg="+getPackageName());
            };
        }
        parentLayout = findViewById(R.id.root_view);
        toolbar=findViewById(R.id.appbarls);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fab = findViewById(R.id.fab);
        addls = findViewById(R.id.add_list);
        listname = addls.findViewById(R.id.namels);
        listurl = addls.findViewById(R.id.urlls);
        listuseragent = addls.findViewById(R.id.useragentls);
        cb = addls.findViewById(R.id.checkBoxls);
        close = addls.findViewById(R.id.close_addls);
        addlist=addls.findViewById(R.id.setls);
        xtram=addls.findViewById(R.id.xtram);
        reqls=addls.findViewById(R.id.rexls);
        mychcard = findViewById(R.id.mychcard);
        cardv = mychcard.findViewById(R.id.mchcd);
        addxtrem = findViewById(R.id.add_xtream);
        playlistbt=addxtrem.findViewById(R.id.playlistbt);
        closext=addxtrem.findViewById(R.id.close_addls_xt);
        checkBoxls_xt = addxtrem.findViewById(R.id.checkBoxls_xt);
        listnamext=addxtrem.findViewById(R.id.namext);
        server=addxtrem.findViewById(R.id.server);
        port=addxtrem.findViewById(R.id.port);
        user=addxtrem.findViewById(R.id.user);
        pass=addxtrem.findViewById(R.id.password);
        useragentxt=addxtrem.findViewById(R.id.useragentls_xt);
        addxt=addxtrem.findViewById(R.id.setls_xt);
        reqxt=addxtrem.findViewById(R.id.rexxt);
        rv=findViewById(R.id.RecyclerLs);
        rv.setLayoutManager(new LinearLayoutManager(this));
        plad = new plistadapter(data);
        rv.setAdapter(plad);
        // Any change in this realm creates a new adapter over the same live results, so rows added
        // by realmadd or removed by delete show up without a manual refresh.
        realmChangeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object element) {
                plad = new plistadapter(data);
                rv.setAdapter(plad);
            }
        };
        realm.addChangeListener(realmChangeListener);
        // Attaches swpchan, which allows only left swipes and routes each one to delete.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swpchan);
        itemTouchHelper.attachToRecyclerView(rv);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addls.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addls.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
            }
        });
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb.isChecked()){
                    listuseragent.setVisibility(View.VISIBLE);
                }else{
                    listuseragent.setVisibility(View.GONE);
                }
            }
        });
        addlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL and the name are both required; each empty field gets the required
                // background and each filled one is reset, so a second attempt clears stale
                // markings.
                if(listurl.getText().toString().equals("") || (listname.getText().toString().equals(""))){
                    reqls.setText("field required");
                    reqls.setVisibility(View.VISIBLE);
                    if(listurl.getText().toString().equals("")){
                        listurl.setBackgroundResource(R.drawable.text_fild_req);
                    }else {listurl.setBackgroundResource(R.drawable.text_fild_shape);}
                    if(listname.getText().toString().equals("")){
                        listname.setBackgroundResource(R.drawable.text_fild_req);
                    }else {listname.setBackgroundResource(R.drawable.text_fild_shape);}
                }else {
                    listurl.setBackgroundResource(R.drawable.text_fild_shape);
                    listurl.setBackgroundResource(R.drawable.text_fild_shape);
                    reqls.setVisibility(View.GONE);
                    // The tag "ls" tells addfct which form's message and name field to mark if the
                    // name is rejected.
                    addfct(listname.getText().toString(),listurl.getText().toString(),"ls",listuseragent.getText().toString());
                }
            }
        });
        xtram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addls.setVisibility(View.GONE);
                addxtrem.setVisibility(View.VISIBLE);
            }
        });
        playlistbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addxtrem.setVisibility(View.GONE);
                addls.setVisibility(View.VISIBLE);
            }
        });
        closext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addxtrem.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
            }
        });
        checkBoxls_xt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxls_xt.isChecked()){
                    useragentxt.setVisibility(View.VISIBLE);
                }else{
                    useragentxt.setVisibility(View.GONE);
                }
            }
        });
       addxt.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               String srv = server.getText().toString();
               String prt = port.getText().toString();
               // User and password are encoded, as they go into the URL's query.
               String usr = Uri.encode(user.getText().toString());
               String pss = Uri.encode(pass.getText().toString());

               // Only server, user and password are checked here; the list name is checked later
               // in addfct. Encoding leaves empty input empty, so the emptiness tests still work
               // on usr and pss.
               if(srv.equals("") ||usr.equals("")|| pss.equals("")){
                   reqxt.setText("field required");
                   reqxt.setVisibility(View.VISIBLE);
                   if(srv.equals("")){
                       server.setBackgroundResource(R.drawable.text_fild_req);
                   }else {server.setBackgroundResource(R.drawable.text_fild_shape);}
                   if(usr.equals("")){
                       user.setBackgroundResource(R.drawable.text_fild_req);
                   }else {user.setBackgroundResource(R.drawable.text_fild_shape);}
                   if(pss.equals("")){
                       pass.setBackgroundResource(R.drawable.text_fild_req);
                   }else {pass.setBackgroundResource(R.drawable.text_fild_shape);}
               }else {
                   reqxt.setVisibility(View.GONE);
                   server.setBackgroundResource(R.drawable.text_fild_shape);
                   user.setBackgroundResource(R.drawable.text_fild_shape);
                   pass.setBackgroundResource(R.drawable.text_fild_shape);
                   String url;
                   if(prt.equals("")){
                       url=srv+"/get.php?"+"username="+usr+"&password="+pss+"&type=m3u";
                       addfct(listnamext.getText().toString(),url,"xt",useragentxt.getText().toString());
                   }else {
                       // A typed colon is removed because one is already inserted before the port,
                       // so ":8080" becomes "8080" and the URL becomes srv + ":8080/get.php?...".
                       if(prt.contains(":")){
                           prt=prt.replace(":", "");
                       }
                       url=srv+":"+prt+"/get.php?"+"username="+usr+"&password="+pss+"&type=m3u";
                       addfct(listnamext.getText().toString(),url,"xt",useragentxt.getText().toString());
                   }
               }
           }
       });
        cardv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Mychain with TAG "myChain" and no list name or URL extras.
                Intent i = new Intent(MainActivity.this, Mychain.class);
                Bundle b = new Bundle();
                b.putString("TAG", "myChain");
                i.putExtras(b);
                startActivity(i);
            }
        });
    }
    /**
     * The arguments 0 and LEFT give no drag directions and left swipes only; onMove returning
     * false also rejects any move.
     */
    ItemTouchHelper.SimpleCallback swpchan=new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // This position still counts ad rows; delete converts it with getRealPosition before
            // indexing data.
            int position = viewHolder.getAdapterPosition();
            delete(position);
        }
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
                View itmView = viewHolder.itemView;
                Paint paint = new Paint();
                // dX is zero or negative during a left swipe. The rectangle spans from the row's
                // shifted left edge to its right edge and is drawn before super, so the moved row
                // covers it and only the strip the row uncovers shows the color.
                if (dX<=0){
                    paint.setColor(Color.parseColor("#ff5694"));
                    c.drawRect(itmView.getLeft()+dX,itmView.getTop(),itmView.getRight(),itmView.getBottom(),paint);
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Ad rows return no swipe directions, so they can never be deleted or reach delete.
            if(viewHolder instanceof plistadapter.ads) return 0;
            return super.getSwipeDirs(recyclerView, viewHolder);
        }
    };
    /**
     * Writes nothing when the name is already taken or empty; the tag, "ls" or "xt", selects which
     * form's message and name field show the error. On success the name is stored, both forms
     * close and Mychain starts with the URL; the URL itself is not stored here.
     */
    void addfct(String name,String url,String tag,String useragent){
        boolean chek=checkname(name);
        if(chek){
        if(name.equals("")){
            if(tag.equals("ls")){
                reqls.setVisibility(View.VISIBLE);
                reqls.setText("field required");
                listname.setBackgroundResource(R.drawable.text_fild_req);
            }else if(tag.equals("xt")){
                reqxt.setVisibility(View.VISIBLE);
                reqxt.setText("field required");
                listnamext.setBackgroundResource(R.drawable.text_fild_req);
            }
        }else{
            listnamext.setBackgroundResource(R.drawable.text_fild_shape);
            listname.setBackgroundResource(R.drawable.text_fild_shape);
            // The write is done at once, so checkname sees the name on the next tap.
            realmadd(name);
            addls.setVisibility(View.GONE);
            addxtrem.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
            String s;
            // An empty user agent is passed as null, so the extra holds null instead of an empty
            // string.
            if(useragent.equals("")){
                s=null;
            }else{
                s=useragent;
            }
            Intent i = new Intent(this, Mychain.class);
            Bundle b = new Bundle();
            b.putString("listname", name);
            b.putString("lsurl", url);
            b.putString("TAG", "ajoute");
            b.putString("useragent", s);
            i.putExtras(b);
            startActivity(i);
        }
        } else{
            if(tag.equals("ls")){
                reqls.setVisibility(View.VISIBLE);
                reqls.setText("name already used");
                listname.setBackgroundResource(R.drawable.text_fild_req);
            }else if(tag.equals("xt")){
                reqxt.setVisibility(View.VISIBLE);
                reqxt.setText("name already used");
                listnamext.setBackgroundResource(R.drawable.text_fild_req);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before close so that it is not left registered on a closed
        // realm.
        realm.removeChangeListener(realmChangeListener);
        realm.close();
    }
    void configureRealm (){
        // When the pnames schema no longer matches the stored file, the file is deleted and
        // recreated instead of migrated, which drops all saved playlist names.
        RealmConfiguration realmconfig = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        realm=Realm.getInstance(realmconfig);

    }
    void load(){
        // findAll returns live results, so data follows later writes and deletions made through
        // this realm.
        data = realm.where(pnames.class).findAll();
    }
    /**
     * Returns true when the name is free. An existing record with a non-empty name makes it false;
     * a stored empty name leaves it true, so an empty name goes on to addfct's own empty check.
     * Matching is exact and case-sensitive, so "News" and "news" count as different names.
     */
    boolean checkname (String s){
        pnames results = realm.where(pnames.class).equalTo("name", s).findFirst();
        boolean test=true;
        if(results==null){
            test=true;
        }else if(results.getName().length()>0){
            test=false;
        }
        return test;
    }
    void delete (int position){
        // For example, with LIST_AD_DELTA 5, a swipe at adapter position 7 reads data index 6.
        pnames pl = data.get(getRealPosition(position));
        // The name is read before the transaction because a deleted Realm object can no longer be
        // read, and the name is still needed for the Mychain extras.
        final String name=pl.getName();
        // Every record with this name is deleted, so any duplicates are removed as well.
        final RealmResults<pnames> deltpl=realm.where(pnames.class).equalTo("name", pl.getName()).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                deltpl.deleteAllFromRealm();
            }
        });
        Intent i = new Intent(this, Mychain.class);
        Bundle b = new Bundle();
        b.putString("listname", name);
        b.putString("TAG", "DEL");
        i.putExtras(b);
        startActivity(i);
    }
    /**
     * Creates a record with only the name set; names stay unique only because addfct calls
     * checkname first.
     */
    void realmadd(final String name) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                pnames plist = realm.createObject(pnames.class);
                plist.setName(name);
            }
        });
    }
    // maps an adapter position to a data index, skipping the interleaved ad rows
    private int getRealPosition (int position){
        if (splash.LIST_AD_DELTA == 0){
            return position;
        } else {
            // Subtracts one row for each full LIST_AD_DELTA positions: with 5, positions 0 to 4
            // are unchanged, 5 maps to 4 and 12 maps to 10. The zero case is handled above because
            // it would divide by zero.
            return position - position / splash.LIST_AD_DELTA;
        }
    }
}
