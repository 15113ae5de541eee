/*
 * The start screen: a start button that opens MainActivity, a "more" button that opens a bottom
 * sheet with a grid of apps loaded from a web service, a banner ad, and handling of a notification
 * payload passed in the launch intent. onCreate wires all of this up, starts the ad service and
 * registers a local broadcast receiver that stores a push token in regid. It also schedules
 * CheckVersion, which sends regid to a web service three seconds later. AppJsonArray is shared
 * state: getHomeAppData fills it on a background thread, and the "more" handler reuses it, so the
 * list is fetched only while it is empty. The sheet's views must exist before
 * callHomeScreenDataApp or getHomeAppData's callbacks touch them, and pressing back shows an exit
 * dialog instead of leaving.
 */
package com.zalnelia.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalnelia.game.Util.AdverticementAPICallingService;
import com.zalnelia.game.Util.ClsCommon;
import com.zalnelia.game.Util.MarginDecoration;
import com.zalnelia.game.Util.MyService;
import com.zalnelia.game.Util.SharePrefrClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {

    ImageView btn_start;
    ImageView btn_more;

    AdView mAdView;
    RelativeLayout rlAdContainer;
    SharePrefrClass sharePrefrClass;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Push token written by tokenReceiver and read by CheckVersion when its delayed runnable
     * fires.
     */
    String regid = "";
    /**
     * Threshold date in dd/MM/yyyy form, assigned in onCreate; it decides whether btn_more is
     * shown.
     */
    String date = "";

    AppListAdapter adapterApp;
    RecyclerView mListViewbottomSheet;
    GridLayoutManager gLayout;
    /**
     * Starts empty, so the first opening of the sheet triggers a fetch. getHomeAppData replaces
     * this reference with a new array rather than changing the old one.
     */
    JSONArray AppJsonArray = new JSONArray();
    RelativeLayout progress_containerAppList;
    BottomSheetDialog bottomSheetDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startactivity);

        btn_start = (ImageView) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(StartActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        btn_more = (ImageView) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a new sheet and new views, and overwrites the view fields. A
                // fetch still running therefore updates the most recently opened sheet.
                bottomSheetDialog = new BottomSheetDialog(StartActivity.this);
                View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
                mListViewbottomSheet = (RecyclerView) view
                        .findViewById(R.id.rvAppNavigations);
                TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
                txtCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                    }
                });

                progress_containerAppList = (RelativeLayout)view.findViewById(R.id.progress_container);

                mListViewbottomSheet.addItemDecoration(new MarginDecoration(1, 1,false));
                mListViewbottomSheet.setHasFixedSize(true);
                // Three columns per row.
                gLayout = new GridLayoutManager(StartActivity.this, 3);
                mListViewbottomSheet.setLayoutManager(gLayout);

                bottomSheetDialog.setContentView(view);
                bottomSheetDialog.show();

                // A list kept from an earlier fetch is shown at once. Otherwise a fetch starts,
                // and its progress view stays up until the result arrives.
                if(AppJsonArray.length() > 0){
                    mListViewbottomSheet.setVisibility(View.VISIBLE);
                    adapterApp = new AppListAdapter(StartActivity.this, AppJsonArray);
                    mListViewbottomSheet.setAdapter(adapterApp);
                }
                else{
                    callHomeScreenDataApp();
                }
            }
        });

        date = "01/10/2017";

        sharePrefrClass = new SharePrefrClass(getApplicationContext());
        // When sharePrefrClass.isContains() returns true, the id stored there is used; otherwise
        // the ClsCommon constant is used. bindAdvertisement makes the same choice for the banner
        // id.
        if (sharePrefrClass.isContains())
            MobileAds.initialize(this, sharePrefrClass.getAdvAppId());
        else
            MobileAds.initialize(this, ClsCommon.ADV_APP_ID);

        Intent ii = new Intent(StartActivity.this, AdverticementAPICallingService.class);
        startService(ii);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // rlAdContainer must be found before bindAdvertisement, which adds the banner to it.
        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
        bindAdvertisement();

        // Listens for the local action "tokenReceiver"; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                tokenReceiver, new IntentFilter("tokenReceiver"));

        Intent intent = getIntent();
        if (intent != null) {
            // Runs only when the launch intent carries From equal to "NotiticationPage", spelled
            // as in the code. A missing key makes getString throw JSONException, which skips the
            // rest of the block, including the MyService start.
            if (intent.hasExtra("From") && intent.getStringExtra("From").equals("NotiticationPage")) {
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("NotificationJSONObject"));
                    /* Open the notification's AppURL: Play Store links with an id in the market app, anything else in a viewer. */
                    if (!jsonObject.getString("AppURL").equals(""))
                    {
                        if (jsonObject.getString("AppURL").contains("play.google.com") && jsonObject.getString("AppURL").contains("="))
                        {
                            // A query of id=a.b&hl=en split on "=" gives "a.b&hl" as the second
                            // part, and splitting that on "&" leaves "a.b", the id passed to
                            // shareApp.
                            String[] urlParts = jsonObject.getString("AppURL").split("=");
                            String[] idParts = urlParts[1].split("&");
                            shareApp(idParts[0]);
                        }
                        else
                        {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(jsonObject.getString("AppURL")));
                            startActivity(i);
                        }
                    }
                    // Reached whether or not AppURL was empty; it passes the notification's id
                    // with type "Notification".
                    Intent i = new Intent(StartActivity.this, MyService.class);
                    i.putExtra("KEY1", jsonObject.getString("NotificationID"));
                    i.putExtra("type", "Notification");
                    startService(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Uses the default locale and time zone. If the date text fails to parse, the catch leaves
        // btn_more as the layout declares it.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date thresholdDate = formatter.parse(date);

            Date today = new Date();
            String todayText = formatter.format(today);

            // Formatting and reparsing today drops the time of day, so the comparison below is by
            // calendar date only.
            today = formatter.parse(todayText);

            // The button shows only when today is strictly after the threshold. If the threshold
            // parses to day D, compareTo returns 0 on D itself, so the button is hidden; from D+1
            // on it is visible.
            if (thresholdDate.compareTo(today) < 0) {
                btn_more.setVisibility(View.VISIBLE);
            } else {
                btn_more.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        /** Create configuration for ImageLoader.*/
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(ContextCompat.getDrawable(StartActivity.this, R.mipmap.ic_launcher))
                .build();

        // Initialises the ImageLoader singleton, which loadImageHorizontalList depends on. The
        // adapter passes its own options on each call, so these defaults apply only to calls made
        // without options.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);

        callHomeScreenData();
    }

    /**
     * When a network is up, posts CheckVersion to run 3000 ms later on this thread's Handler;
     * offline, nothing is sent and there is no retry. regid is read when the runnable runs, not
     * when it is posted, so a token broadcast that arrives in between is included.
     */
    public void callHomeScreenData()
    {
        if (isInternetAvailable())
        {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // The varargs are handed unchanged to ClsCommon.CallWebservice.
                    new CheckVersion().execute("InsertDeviceID", "DeviceID", regid, "DeviceType", "Android", "AppID", "223");
                }
            }, 3000);
        }
    }

    /**
     * Must run after the sheet has been opened, because it uses progress_containerAppList and
     * bottomSheetDialog. Offline it closes the sheet and hides the progress view without any
     * message.
     */
    public void callHomeScreenDataApp()
    {
        if (isInternetAvailable())
        {
            Log.e("Netowrk available", "available");
            try
            {
                progress_containerAppList.setVisibility(View.VISIBLE);
                new getHomeAppData().execute("getAPPList", "AppID", "223");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            bottomSheetDialog.dismiss();
            progress_containerAppList.setVisibility(View.GONE);
        }
    }

    /********************Receives the push token broadcast******************************************/
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // regid takes the extra as it is, including null when the broadcast carries no
            // "token".
            regid = intent.getStringExtra("token");
        }
    };

    /**
     * Returns false for a response containing the error marker, for exactly "NetworkException", or
     * for any exception, and true otherwise. onPostExecute only logs the outcome; the response
     * body is not used beyond these checks.
     */
    public class CheckVersion extends AsyncTask<String,Void,Boolean> {

        boolean noInternet=false;
        String response = "";
        public CheckVersion() {

        }
        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                response = ClsCommon.CallWebservice(params);
                Log.d("response", "RESPONSE " + response);
                // The error marker is matched as a substring anywhere in the response, while
                // "NetworkException" must be the whole response.
                if(response.contains("[{'Error':'Error'}]"))
                {
                    noInternet=true;
                    return false;
                }
                if(response.equals("NetworkException"))
                {
                    noInternet=true;
                    return false;
                }
                noInternet=false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success)
        {

            if (success)
            {
                Log.e("1","Updated");

            }
            else
            {
                Log.e("2","not Updated");
            }
        }

        @Override
        protected void onCancelled() {

        }

        /**
         * Returns true if the activity started and false if no activity could handle the intent.
         */
        private boolean MyStartActivity(Context c, Intent aIntent) {
            boolean bFlag = false;
            try {
                c.startActivity(aIntent);
                bFlag = true;
            } catch (ActivityNotFoundException e) {
            }

            return bFlag;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. mAdView was created by bindAdvertisement during
        // onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        mAdView.destroy();
        super.onDestroy();
    }

    /* ==========================================================EXIT DIALOG BOX=========================================*/
    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back never closes the screen directly; only the
        // dialog's "Later" button does.
        ExitAlertDialogBox();
    }

    /**
     * "Later" finishes the activity. "Rate" opens the store through rateApp and closes the dialog
     * without finishing, so the screen stays open underneath.
     */
    public void ExitAlertDialogBox() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Like "+ getResources().getString(R.string.app_name) + "? Please share it with your friends.")
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }

                })
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp();
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * First tries ACTION_VIEW on a Uri built from the package name alone. If starting it throws
     * any Exception, it falls back to the market details intent from rateIntentForUrl.
     */
    public void rateApp()
    {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPackageName()));
            startActivity(rateIntent);
        }
        catch (Exception e)
        {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        }
    }
    @SuppressLint("InlinedApi")
    private Intent rateIntentForUrl(String url) {
        Log.e("rateIntentForUrl", "" + Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page out of the back stack once the user leaves it. On API 21
        // and up, NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task; older versions use
        // CLEAR_WHEN_TASK_RESET. The SuppressLint covers the API 21 constant, which the version
        // check guards.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= 21) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    private boolean isInternetAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

    }

    /**
     * Needs sharePrefrClass, mFirebaseAnalytics and rlAdContainer to be set first, which the order
     * of onCreate ensures. The banner is built in code with the application context and the
     * SMART_BANNER size, loaded, and then added to the container.
     */
    public void bindAdvertisement() {

        mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);

        Log.e("Check", " Check " + sharePrefrClass.isContains());
        if (sharePrefrClass.isContains())
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        else
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name) + " Banner");
                // Logged when an ad click leaves the app, under the ADD_TO_CART event name, with
                // the same "<app name> Banner" text in all three params.
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);

            }

        });

        mAdView.loadAd(ClsCommon.GetAdRequest());
        rlAdContainer.addView(mAdView);
    }

    /**
     * Takes a package id rather than a full URL and opens its market details page.
     */
    public void shareApp(String AppUrl)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + AppUrl));
        startActivity(i);
    }

    /*------Adapter for the app list in the bottom sheet---------- */
    public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder> {

        private Context mContext;
        JSONArray array;
        /**
         * Holds the given JSONArray by reference. Because getHomeAppData replaces AppJsonArray
         * rather than changing it, an existing adapter keeps the old list, and a new adapter is
         * created for each new list.
         */
        AppListAdapter(Context c, JSONArray apps) {

            mContext = c;
            array = apps;
        }

        @Override
        public AppListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_single_app_list, parent  , false);
            return new AppListAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final AppListAdapter.MyViewHolder holder, int position) {

            try
            {
                // holder.grid is already the grid_text view, and findViewById on a view returns
                // the view itself when the ids match, so the next line sets text on this same
                // view.
                View grid = holder.grid;
                // The bind-time position, captured for the click listeners below.
                final int pos = position;
                ((TextView) grid.findViewById(R.id.grid_text)).setText(array.getJSONObject(position).getString("AppName"));
                // A row missing AppName or ImagePath throws JSONException, which the outer catch
                // absorbs, leaving the row partly bound.
                loadImageHorizontalList(array.getJSONObject(position).getString("ImagePath"), holder.imgView);

                // The image and the card run the same action: open the store page for the package
                // parsed from AppURL, then start MyService with the AppID and an empty type.
                holder.imgView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {

                            // The same split as the notification path: the text between the first
                            // "=" and the next "&" of AppURL is taken as the package name. A URL
                            // with no "=" has none, and the tap opens nothing.
                            String[] urlParts = array.getJSONObject(pos).getString("AppURL").split("=");
                            String[] idParts = urlParts[1].split("&");

                            shareApp(idParts[0]);
                            Intent i = new Intent(StartActivity.this, MyService.class);
                            i.putExtra("KEY1", array.getJSONObject(pos).getString("AppID"));
                            i.putExtra("type", "");
                            startService(i);

                        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Same action as the image click, so a tap anywhere on the card behaves alike.
                holder.cardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            String[] urlParts = array.getJSONObject(pos).getString("AppURL").split("=");
                            String[] idParts = urlParts[1].split("&");

                            shareApp(idParts[0]);
                            Intent i = new Intent(StartActivity.this, MyService.class);
                            i.putExtra("KEY1", array.getJSONObject(pos).getString("AppID"));
                            i.putExtra("type", "");
                            startService(i);

                        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        /**
         * A null URL clears the image. Otherwise the image loads with the launcher icon as its
         * placeholder and for empty URIs, cached in memory and on disk; the options are rebuilt on
         * each call.
         */
        public void loadImageHorizontalList(String imgURL, ImageView imgview) {

            try {

                if (imgURL != null)
                {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.ic_launcher) // resource or drawable
                            .showImageForEmptyUri(R.mipmap.ic_launcher) // resource or drawable
                            .cacheInMemory(true) // default false
                            .cacheOnDisk(true) // default false
                            .build();
                    ImageLoader.getInstance().displayImage(imgURL, imgview, options);
                } else {
                    imgview.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at construction, since the array reference never changes.
            return array.length();
        }

        /**
         * Looks up the row's three views once per inflated row, so binding does not search the
         * tree again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView grid;
            ImageView imgView;
            LinearLayout cardView;
            MyViewHolder(View view) {
                super(view);
                grid=(TextView) view.findViewById(R.id.grid_text);
                cardView=(LinearLayout) view.findViewById(R.id.cardView);
                imgView =(ImageView) view.findViewById(R.id.imgView);

            }
        }
    }
    /**
     * Fetches the app list with "getAPPList". The "Data" array is used only when "Message" is an
     * empty string; any other message gives an empty list. AppJsonArray is written on the
     * background thread and read in onPostExecute on the UI thread.
     */
    public class getHomeAppData extends AsyncTask<String,Void,Boolean>
    {
        boolean noInternet=false;
        JSONObject ResultJsonObject = new JSONObject();
        public getHomeAppData() {

        }
        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                String response  =  ClsCommon.CallWebserviceApps(params);
                if(response.contains("[{'Error':'Error'}]"))
                {
                    noInternet=true;
                    return false;
                }
                if(response.equals("NetworkException"))
                {
                    noInternet=true;
                    return false;
                }
                noInternet=false;

                ResultJsonObject  = new JSONObject(response);
                if(ResultJsonObject.getString("Message").equals(""))
                {
                    // Reparsing the text produces an array that is independent of
                    // ResultJsonObject.
                    AppJsonArray = new JSONArray(ResultJsonObject.getJSONArray("Data").toString());
                }
                else
                {
                    // An empty list makes onPostExecute close the sheet, just as an empty Data
                    // array does.
                    AppJsonArray = new JSONArray();
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success)
        {

            // Outcomes: with items, the grid is shown. A success with no items closes the sheet. A
            // network failure hides the progress view and shows a toast. Any other failure, such
            // as bad JSON, only hides the progress view and leaves the sheet open and empty.
            if (success)
            {

                if (AppJsonArray.length() > 0)
                {
                    progress_containerAppList.setVisibility(View.GONE);
                    mListViewbottomSheet.setVisibility(View.VISIBLE);

                    adapterApp = new AppListAdapter(StartActivity.this, AppJsonArray);
                    mListViewbottomSheet.setAdapter(adapterApp);
                }
                else {
                    bottomSheetDialog.dismiss();
                }
            }
            else
            {
                if(noInternet)
                {
                    progress_containerAppList.setVisibility(View.GONE);
                    Toast.makeText(StartActivity.this, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            progress_containerAppList.setVisibility(View.GONE);

        }

        @Override
        protected void onCancelled() {

            // Hides the spinner so a cancelled fetch does not leave it showing.
            progress_containerAppList.setVisibility(View.GONE);
        }
    }
}
