/*
 * Builds a full-screen image picker whose gallery thumbnails and preview come from resource names
 * listed in string arrays, and whose buttons set the selected image as wallpaper, save it to the
 * public Downloads folder or share it through a FileProvider URI. Before any of this, onCreate
 * decodes a bundled raw file into the "likelihood" preferences, and most strings and numbers used
 * later are read back from there, including file name parts and ContentValues keys. A config
 * object is cached as JSON under "cellular" with its version under "impedance", compared with a
 * version held in Firebase, and refreshed when they differ. applyConfig reads that cached config
 * to decide, through AdHelper, whether launch and scroll ads are preloaded or shown, and the
 * gallery adapter and onResume reread it for later ads.
 */
package com.belveria.fatherpicture;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Gallery screen for picking an image to set as wallpaper, save to Downloads or share. On launch
 * it also syncs a config from prefs and Firebase that gates the AdHelper calls.
 */
public class dancers extends Activity implements AdapterView.OnItemSelectedListener
                                                          , View.OnClickListener
{
    /**
     * The selected position indexes rawIds for wallpaper, save and share, and drawableIds for
     * thumbnails.
     */
    private Gallery gallery;
    private ImageView preview;
    /**
     * Thumbnail resource ids, one per gallery item; its size is the adapter count.
     */
    private ArrayList<Integer> drawableIds;

    /**
     * Full-size resource ids used for the preview, wallpaper and share; position i here is meant
     * to pair with position i in drawableIds.
     */
    private ArrayList<Integer> rawIds;
    /**
     * Preview decode in flight; replaced on every selection and cleared once its bitmap is shown.
     */
    private sector              loadTask;
    /**
     * Bitmap shown in the preview; recycled when a newer one replaces it.
     */
    private Bitmap            currentBitmap;
    /**
     * When true, onItemSelected still cancels a running decode but starts no new one.
     */
    boolean loadingDisabled;
    /**
     * Config and version read from "cellular" and "impedance" at startup.
     */
    seam cache;
    /**
     * Last config parsed from "cellular"; applyConfig, checkAdForScroll and the adapter reparse
     * into it, and onResume reads its jackie22 field.
     */
    innovative currentConfig;
    /**
     * Default config built by saveLocalConfig and saveRemoteConfig before it is stored.
     */
    innovative newConfig;

    DatabaseReference versionRef;
    /**
     * Set true once either callback of the Firebase version read has run, on success or failure.
     */
    boolean dataLoaded;
    /**
     * Version of the cached config; 0 when "cellular" was empty or its stored version was 0, after
     * which onCreate replaces it with latestVersion.
     */
    Long cachedVersion;
    /**
     * Version read from Firebase; null until the callback runs, and replaced by latestVersion when
     * the node has none.
     */
    Long remoteVersion;
    seam remoteConfig;
    /**
     * Number of scroll ad checks triggered by the adapter; 0 selects the skeletal threshold, any
     * higher value selects piping.
     */
    long adCount;
    /** INITIALISE IN ON CREATE **/
    long roll;
    /**
     * Reassigned after writes, but getSharedPreferences returns the same cached object for a name
     * within a process and apply updates it in memory at once, so reads see new values right away.
     */
    SharedPreferences prefs;
    /**
     * Shared editor; several methods replace it with a fresh prefs.edit() before writing, while
     * saveLocalConfig and applyConfig reuse whichever editor is current.
     */
    SharedPreferences.Editor editor;

    FirebaseDatabase database;

    String emptyString;
    String enter;
    String rental;
    String tractors;
    String mixture;
    String okay;
    String instance;
    String nripa;
    String violin;
    String translate;
    String reed;
    String powered;
    String shareFolderName;
    String mimeType;
    String said;
    String launchAdKey;
    String isabel;
    String enrichment;
    String tapan;
    String leaves;
    String isolate;
    String chooserTitle;
    String scrollAdKey;
    String coverage;
    String dishwasher;

    String resourceType;
    String bhaskar;
    String lucia;
    String leisure;
    String aided;
    String dataColumn;
    String nishikanta;
    String bakery;
    String fileSuffix;
    String releases;
    long latestVersion;
    long touchdown;
    /**
     * Upper bound for roll and the random caps; Random.nextInt needs it positive and throws
     * IllegalArgumentException otherwise. It is also passed as the compress quality when sharing.
     */
    int hilary;
    String selectedName;
    /**
     * Counts onResume calls; the first comes right after onCreate, so only later resumes, when the
     * user comes back to this screen, refresh the scroll ad.
     */
    long resumeCount;
    int permissionRequestCode;
    /**
     * Number of getView calls since the last scroll ad check.
     */
    int scrollCount=0;
    /**
     * Action to run after the storage permission dialog: 1 saves, 2 shares.
     */
    int pendingAction;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        resumeCount=0;
        adCount=0;

        // Every read and write in this class goes to this one preferences file.
        prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Must run before the getString calls below because it writes the keys they read; any key
        // it does not supply falls back to emptyString.
        loadPreferencesFromRaw();
        emptyString="";
        lucia=prefs.getString("lucia",emptyString);
        bakery=prefs.getString("bakery",emptyString);

        coverage=prefs.getString("coverage",emptyString);
        enter=prefs.getString("enter",emptyString);
        mixture=prefs.getString("mixture",emptyString);
        leaves=prefs.getString("leaves",emptyString);
        launchAdKey=prefs.getString("chooses",emptyString);
        scrollAdKey=prefs.getString("immense",emptyString);
        isabel=prefs.getString("isabel",emptyString);
        powered=prefs.getString("powered",emptyString);
        rental=prefs.getString("rental",emptyString);
        dishwasher=prefs.getString("dishwasher",emptyString);

        okay=prefs.getString("okay",emptyString);
        tractors=prefs.getString("tractors",emptyString);
        translate=prefs.getString("translate",emptyString);
        reed=prefs.getString("reed",emptyString);

        aided=prefs.getString("aided",emptyString);
        instance=prefs.getString("instance",emptyString);
        nripa=prefs.getString("nripa",emptyString);
        said=prefs.getString("said",emptyString);

        mimeType=prefs.getString("patterns",emptyString);
        shareFolderName=prefs.getString("staying",emptyString);
        fileSuffix=prefs.getString("souls",emptyString);
        tapan=prefs.getString("tapan",emptyString);
        releases=prefs.getString("releases",emptyString);

        enrichment=prefs.getString("enrichment",emptyString);
        nishikanta=prefs.getString("nishikanta",emptyString);
        violin=prefs.getString("violin",emptyString);
        dataColumn=prefs.getString("breakout",emptyString);
        leisure=prefs.getString("leisure",emptyString);

        bhaskar=prefs.getString("bhaskar",emptyString);
        isolate=prefs.getString("isolate",emptyString);
        resourceType=prefs.getString("mistake",emptyString);
        chooserTitle=prefs.getString("toilets",emptyString);

        // These numbers are parsed from stored strings with lucia as the fallback text, so the
        // stored values must be numeric or Long.parseLong throws NumberFormatException and
        // onCreate stops here.
        latestVersion= Long.parseLong(prefs.getString("hilary",lucia)) ;

        touchdown= Long.parseLong(prefs.getString("touchdown",lucia));

        // hilary parses the same key as latestVersion, so the two hold the same number.
        hilary= Integer.parseInt(prefs.getString("hilary",lucia));
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        scrollCount=0;
        // AdHelper is set up before applyConfig can reach its counters and loaders.
        AdHelper.initialize(this);

        // nextInt excludes its bound and the +1 shifts the range, so hilary 100 gives a roll from
        // 1 to 100.
        roll=new Random().nextInt(hilary)+1;

        editor=prefs.edit();
        editor.putString("comeback",leaves);

        // The launch count grows across launches, while camp, richest and yamha restart at 0 on
        // every onCreate.
        editor.putLong("thirumalai",prefs.getLong("thirumalai",0)+1);//number of launches
        editor.putLong("camp",0);//number of sets
        editor.putLong("richest",0);//number of saves
        editor.putLong("yamha",0);

        // Each cap is stored under "weaknesses" plus a key string and is drawn anew on each
        // onCreate in 1..hilary; if two of those key strings are equal, the later put overwrites
        // the earlier one.
        long cap=new Random().nextInt(hilary)+1;
        editor.putLong("weaknesses"+enter,cap);//random number for enter

        cap=new Random().nextInt(hilary)+1;
        editor.putLong("weaknesses"+mixture,cap);//random number for mixture

        cap=new Random().nextInt(hilary)+1;
        editor.putLong("weaknesses"+launchAdKey,cap);//random number for launchAdKey

        cap=new Random().nextInt(hilary)+1;
        editor.putLong("weaknesses"+scrollAdKey,cap);//random number for scrollAdKey

        cap=new Random().nextInt(hilary)+1;
        editor.putLong("weaknesses"+powered,cap);//random number for powered

        cap=new Random().nextInt(hilary)+1;
        editor.putLong("weaknesses"+rental,cap);//random number for rental

        cap=new Random().nextInt(hilary)+1;
        editor.putLong("weaknesses"+okay,cap);//random number for okay

        cap=new Random().nextInt(hilary)+1;
        editor.putLong("weaknesses"+tractors,cap);//random number for tractors


        // moonlight restarts true and bunk false on each onCreate; applyConfig may then clear
        // moonlight or set bunk.
        editor.putBoolean("moonlight",true);
        editor.putBoolean("bunk",false);

        editor.putString("arul",prefs.getString("anjasa", emptyString));


        // A single apply commits every put made through this editor above.
        editor.apply();
        prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);



        setupViews();


            Gson gson = new Gson();
            // An empty "cellular" means no config was ever cached, leaving cachedVersion at 0.
            String configJson =prefs.getString("cellular",emptyString);
            cache=new seam();
            cachedVersion=0L;

            if (!configJson.equals(emptyString))
            {
                cache.burial = gson.fromJson(configJson, innovative.class);
                cachedVersion=prefs.getLong("impedance",0);
                cache.hartley = cachedVersion;
            }



            // First run: defaults are written to "cellular" and cachedVersion takes latestVersion,
            // so the offline and failure branches below, which require cachedVersion >=
            // latestVersion, still apply those defaults.
            if (cachedVersion == 0)
            {
                saveLocalConfig();

                cachedVersion=latestVersion;
            }

            if (isNetworkConnected())
            {

            try {

                    // Firebase is used only when Play services report success; otherwise, on any
                    // exception or when offline, the cached config is applied only if its version
                    // is at least latestVersion.
                    if (isPlayServicesAvailable(this)) {
                        remoteVersion = null;

                        database = FirebaseDatabase.getInstance();
                        // The node path is translate followed by the stored "rizvan" string;
                        // saveRemoteConfig writes a seam there, so the version sits in its hartley
                        // child and the config in burial.
                        versionRef = database.getReference(translate + prefs.getString("rizvan", emptyString)).child("hartley");

                        dataLoaded = false;

                        // A single-value listener fires once with the current value and is then
                        // removed, so later remote changes are only seen on a new launch.
                        database.getReference(translate + prefs.getString("rizvan", emptyString)).child("hartley").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                dataLoaded = true;
                                remoteVersion = dataSnapshot.getValue(Long.class);

                                // No version online means the node was never written:
                                // saveRemoteConfig uploads the defaults, and taking latestVersion
                                // as the remote version lets the comparison below proceed with
                                // those.
                                if (remoteVersion == null)
                                {
                                    saveRemoteConfig();
                                    remoteVersion=latestVersion;
                                }



                                // longValue avoids comparing two Long objects by reference, which
                                // == would otherwise do. Example: cached 5 and remote 5 apply the
                                // cache, while cached 5 and remote 6 fetch the whole node.
                                if (remoteVersion.longValue() == cachedVersion.longValue()) {
                                    applyConfig();
                                } else if (remoteVersion == 999 && cachedVersion >= latestVersion) {
                                    applyConfig();
                                } else {
                                    loadRemoteConfig();
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // Set on failure too, so dataLoaded tells only that the read
                                // finished, not that it succeeded.
                                dataLoaded = true;

                                SharedPreferences prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);
                                if (prefs.getBoolean("bunk",false))
                                {
                                    Toast.makeText(dancers.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                }

                                // On a failed read the cached config is used only if it is not
                                // older than latestVersion; otherwise no ad logic runs this
                                // launch.
                                if (cachedVersion >= latestVersion) {
                                    applyConfig();
                                }

                            }


                        });
                    } else {
                        // play services not available
                        if (getSharedPreferences("likelihood", Context.MODE_PRIVATE).getBoolean("bunk",false))
                        {
                            Toast.makeText(this, "hare", Toast.LENGTH_LONG).show();
                        }

                        if (cachedVersion >= latestVersion) {
                            applyConfig();
                        }
                    }
                } catch (Exception e) {

                    if (getSharedPreferences("likelihood", Context.MODE_PRIVATE).getBoolean("bunk",false))
                    {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                if (cachedVersion >= latestVersion)
                {
                    applyConfig();

                }
            }
            }
            else
            {

                if (cachedVersion >= latestVersion) {
                    applyConfig();
                }
            }
    }

    /**
     * The answer arrives in onRequestPermissionsResult, which acts on pendingAction and looks only
     * at the first grant result.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                permissionRequestCode
        );
    }

    /**
     * Builds the same defaults as saveLocalConfig, versions them with latestVersion and uploads
     * them as the whole node at translate plus "rizvan". It needs database assigned, which holds
     * because it is only called from the version callback; the numeric prefs must parse or
     * Long.parseLong throws.
     */
    private void saveRemoteConfig()
    {
            newConfig = new innovative();

            newConfig.protocol=Long.parseLong(prefs.getString("stevenson",emptyString));
            newConfig.safe=0;
            newConfig.skeletal=Long.parseLong(prefs.getString("gcse",emptyString));
            newConfig.piping=Long.parseLong(prefs.getString("francais",emptyString));
            newConfig.camera=Long.parseLong(prefs.getString("place",emptyString));
            newConfig.publishing=prefs.getString("joints",emptyString);
            newConfig.elevator=prefs.getString("loses",emptyString);
            newConfig.widgets=prefs.getString("seizures",emptyString);
            newConfig.thirds=nripa;
            newConfig.jackie11 =emptyString;
            newConfig.jackie12 =emptyString;
            newConfig.jackie21 =emptyString;
            newConfig.jackie22 =emptyString;
            newConfig.jackie31 =emptyString;
            newConfig.jackie32 =emptyString;
            newConfig.jackie41 =emptyString;
            newConfig.jackie42 =emptyString;

        // This local seam shadows the cache field, which keeps the startup cache untouched.
        seam cache=new seam();
        cache.hartley=latestVersion;
        cache.burial=newConfig;
        database.getReference(translate + prefs.getString("rizvan", emptyString)).setValue(cache);

    }

    /**
     * Writes the default config and latestVersion as the local cache. The numeric keys must hold
     * parseable text, since an empty value throws NumberFormatException.
     */
    private void saveLocalConfig()
    {

        newConfig = new innovative();


        newConfig.protocol=Long.parseLong(prefs.getString("stevenson",emptyString));

        newConfig.safe=0;

        newConfig.skeletal=Long.parseLong(prefs.getString("gcse",emptyString));

        newConfig.piping=Long.parseLong(prefs.getString("francais",emptyString));

        newConfig.camera=Long.parseLong(prefs.getString("place",emptyString));

        newConfig.publishing=prefs.getString("joints",emptyString);

        newConfig.elevator=prefs.getString("loses",emptyString);

        newConfig.widgets=prefs.getString("seizures",emptyString);

        // thirds takes nripa; applyConfig compares thirds with instance to decide whether to set
        // bunk.
        newConfig.thirds=nripa;

        newConfig.jackie11 =emptyString;
        newConfig.jackie12 =emptyString;
        newConfig.jackie21 =emptyString;
        newConfig.jackie22 =emptyString;
        newConfig.jackie31 =emptyString;
        newConfig.jackie32 =emptyString;
        newConfig.jackie41 =emptyString;
        newConfig.jackie42 =emptyString;

            Gson gson2 = new Gson();

            String json = gson2.toJson(newConfig);

            // Version and JSON go in one apply so the cache and its version are stored together.
            editor.putLong("impedance", latestVersion);
            editor.putString("cellular", json);
            editor.apply();

            prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);



    }

    /**
     * Fetches the whole node, replaces the local JSON and version with it, then applies it. A null
     * snapshot leaves the cache as it was and applies nothing, and a cancelled read only shows a
     * toast, so in both cases no ads run this launch.
     */
    private void loadRemoteConfig()
    {

        database.getReference(translate + prefs.getString("rizvan", emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteConfig = dataSnapshot.getValue(seam.class);
                if (remoteConfig != null) {

                    // A fresh editor, since the shared one may still hold earlier puts.
                    editor = prefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteConfig.burial);
                    editor.putString("cellular", json);
                    editor.putLong("impedance", remoteConfig.hartley);
                    editor.apply();
                    prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);


                    applyConfig();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


                Toast.makeText(dancers.this, "medicare", Toast.LENGTH_LONG).show();

            }


        });
    }

    /**
     * Reads "cellular", so a config JSON must be stored first; each call site in onCreate and
     * loadRemoteConfig runs after saveLocalConfig or the remote fetch has stored it. The jackie21
     * and jackie22 fields may still arrive null, hence the checks below.
     */
    private void applyConfig()
    {

        String configJson =prefs.getString("cellular",emptyString);
        Gson gson = new Gson();
        currentConfig = gson.fromJson(configJson, innovative.class);


        // roll is fixed for this launch, so the result holds until the next onCreate; with
        // protocol 0 every roll clears moonlight, and every moonlight gate in this class then
        // fails.
        if (roll > currentConfig.protocol)
        {
            editor.putBoolean("moonlight",false);
            editor.apply();
            prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);
        }

        // thirds matching instance turns on bunk, which lets the error toasts in onCreate show.
        if (currentConfig.thirds.equals(instance))
        {
            editor.putBoolean("bunk",true);
            editor.apply();
            prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);
        }

        // safe equal to 1 opens sarvadaman and skips both ad rules.
        if (currentConfig.safe==1)
        {
            Intent intent = new Intent(this, sarvadaman.class);
            startActivity(intent);
        }
        else
        {


            if (currentConfig.jackie21 == null)
            {
                currentConfig.jackie21 =emptyString;

            }

            // The launch rule is built from jackie21 and read here for its impression and click
            // limits, timing values, target package and url, and rule id.
            elle rule = new elle(currentConfig.jackie21);
            // All four checks must pass, in this order, before anything is shown: the getLoanCount and
            // getJumpCount counts below their limits, controller under 1, and moonlight still true.
            if (AdHelper.getLoanCount(this,launchAdKey) < rule.maxImpressions)
            {
                if (AdHelper.getJumpCount(this,launchAdKey) < rule.maxClicks)
                {
                    if (prefs.getLong("controller", 0) < 1)
                    {
                        if (prefs.getBoolean("moonlight", false))
                        {



                            // Beyond the four checks, isAdDue decides from rule.delayA, delayB and
                            // minSessions; only then is the ad loaded and shown at once, with
                            // setNetwork given rule.targetPackage first.
                            if (AdHelper.isAdDue(this,launchAdKey,rule.delayA,rule.delayB,rule.minSessions))
                            {
                                // and go for it

                                AdHelper.setNetwork(rule.targetPackage);
                                AdHelper.loadAndShow(rule.targetUrl,this,rule.ruleId,launchAdKey);



                            }
                        }
                    }
                }
            }

            if (currentConfig.jackie22 == null)
            {
                currentConfig.jackie22 =emptyString;

            }

            // The scroll rule from jackie22 only preloads here, without an isAdDue check;
            // checkAdForScroll shows it later.
            rule = new elle(currentConfig.jackie22);
            if (AdHelper.getLoanCount(this,scrollAdKey) < rule.maxImpressions)
            {
                if (AdHelper.getJumpCount(this,scrollAdKey) < rule.maxClicks)
                {
                    if (prefs.getLong("controller", 0) < 1)
                    {
                        if (prefs.getBoolean("moonlight", false))
                        {

                            AdHelper.setNetwork(rule.targetPackage);
                            AdHelper.preload(rule.targetUrl,this,scrollAdKey);

                        }
                    }
                }
            }
        }
    }

    /**
     * Only the write permission is checked; onClick skips this below API 23, where permissions are
     * granted at install.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }




    /**
     * The raw stream feeds setWallpaper and is closed by try-with-resources; on success the set is
     * recorded and burning opens. An IOException is only logged, so nothing is recorded.
     */
    private void applyWallpaper(int position) {

        try (InputStream wallpaper = getResources().openRawResource(rawIds.get(position))) {
            setWallpaper(wallpaper);
            setResult(RESULT_OK);
            recordWallpaperSet();
        } catch (IOException e) {
            Log.e("alike", e.getMessage());
        }
    }





    /**
     * Called by the adapter when its scroll threshold is met. It reparses "cellular" and shows a
     * scroll ad only if the same four gates, isAdDue and isAdReady all pass; loading happens
     * elsewhere, in applyConfig and onResume.
     */
    private void checkAdForScroll()
    {
        Gson gson = new Gson();
        currentConfig = gson.fromJson(prefs.getString("cellular",emptyString), innovative.class);
        if (currentConfig.jackie22 == null)
        {
            currentConfig.jackie22 =emptyString;

        }

        elle rule = new elle(currentConfig.jackie22);
        if (AdHelper.getLoanCount(this,scrollAdKey) < rule.maxImpressions)
        {
            if (AdHelper.getJumpCount(this,scrollAdKey) < rule.maxClicks)
            {
                if (prefs.getLong("controller", 0) < 1)
                {
                    if (prefs.getBoolean("moonlight", false))
                    {



                        if (AdHelper.isAdDue(this,scrollAdKey,rule.delayA,rule.delayB,rule.minSessions))
                        {
                             if (AdHelper.isAdReady(this))
                            {
                            // and go for it


                                AdHelper.showAd(this,rule.ruleId,scrollAdKey);


                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Names are resolved as the type in resourceType. Names with no matching resource (id 0) are
     * dropped.
     */
    private void collectResourceIds(Resources resources, String pkg,
                                     int rawNamesId, int drawableNamesId) {
        // Names without a matching resource are skipped, so each list can end up shorter than its
        // name array, and positions then no longer line up with the array.
        String[] names = resources.getStringArray(rawNamesId);
        int id = 0;
        for (String name : names) {
            id = resources.getIdentifier(name, resourceType, pkg);
            if (id != 0)
                rawIds.add(id);
        }

        names = resources.getStringArray(drawableNamesId);
        for (String name : names) {
            id = resources.getIdentifier(name, resourceType, pkg);
            if (id != 0)
                drawableIds.add(id);
        }
    }

    /**
     * Recreates both lists on every call; the capacity of 24 only sizes the backing array and does
     * not cap the count.
     */
    private void initResourceIds() {

         drawableIds = new ArrayList<Integer>(24);

         rawIds = new ArrayList<Integer>(24);

        collectResourceIds(getResources(), getApplication().getPackageName(),
                R.array.picks, R.array.allocation);
    }

     /**
      * Increments the set counters camp, which restarts each onCreate, and tribhuvan, which is
      * kept across launches; copies "pantie" into "garment", then opens burning.
      */
     public void recordWallpaperSet() {

         editor=prefs.edit();

        editor.putString("garment",prefs.getString("pantie", emptyString));



         editor.putLong("camp",prefs.getLong("camp",0)+1);//number of sets


         editor.putLong("tribhuvan",prefs.getLong("tribhuvan",0)+1);





         editor.apply();
         prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);
         Intent intent = new Intent(this, burning.class );
         startActivity(intent);
    }

    /**
     * Same pattern for saves: richest and ulagappan grow, and garment is built from the same
     * suffix parts (tapan, selectedName, fileSuffix, violin) as the destination in
     * saveImageToDownloads, so selectedName must already be set by that call.
     */
    public void recordImageSaved()
    {
        editor=prefs.edit();



        editor.putString("garment",prefs.getString("institutes", emptyString)+prefs.getString("powell", emptyString)+tapan+selectedName+fileSuffix+violin);//last exact save
        editor.putLong("richest",prefs.getLong("richest",0)+1);//number of saves

        editor.putLong("ulagappan",prefs.getLong("ulagappan",0)+1);


        editor.apply();
        prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);
        Intent intent = new Intent(this, burning.class );
        startActivity(intent);



    }

    @Override
    public void onClick(View v)
    {
        // Every action works on the gallery's selected position. On API 23 and above a missing
        // storage permission stores pendingAction and asks for it, and the action then runs from
        // onRequestPermissionsResult.
        switch (v.getId())
        {
            case R.id.generate:
                if (Build.VERSION.SDK_INT>=23)
                {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    } else {
                        pendingAction = 2;
                        requestStoragePermissions();
                    }
                } else {
                    shareImage(gallery.getSelectedItemPosition());
                }
                break;
            case R.id.hastin:
                    if (Build.VERSION.SDK_INT >= 23) {
                    if (hasStoragePermission()) {
                        if (saveImageToDownloads(gallery.getSelectedItemPosition()))
                            recordImageSaved();
                    } else {

                        pendingAction = 1;
                        requestStoragePermissions();
                    }
                } else {
                    if (saveImageToDownloads(gallery.getSelectedItemPosition()))
                        recordImageSaved();
                }
                break;
            // Setting the wallpaper needs no storage permission, so it runs directly.
            case R.id.inuyasha:
                applyWallpaper(gallery.getSelectedItemPosition());
                break;
        }
    }

    /**
     * Decodes the full resource at position, writes it as PNG into the cache folder and offers it
     * through the system chooser, granting read access to the receiving app. An IOException while
     * writing ends here with no chooser.
     */
    private void shareImage(int position)
    {
        FileOutputStream fileOutputStream;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), rawIds.get(position));

            try {
                File shareFolder = new File(getCacheDir(),shareFolderName);
                // The mkdirs result is ignored; if the folder is still missing, FileOutputStream
                // throws and the method returns.
                shareFolder.mkdirs();
                File shareFile=new File(shareFolder + enrichment + mimeType+fileSuffix + nishikanta);
                fileOutputStream = new FileOutputStream(shareFile);

                // PNG is lossless, so Bitmap.compress ignores the quality argument here.
                bitmap.compress(Bitmap.CompressFormat.PNG, hilary, fileOutputStream);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }



        // This must name the file written above, since both paths are built from shareFolderName,
        // mimeType, fileSuffix and nishikanta, so change them together. The authority string must
        // match the FileProvider declared for the app.
        File shareFolder = new File(getCacheDir(), shareFolderName);
        String fileName =  mimeType+fileSuffix + nishikanta;


        Uri fileUri = FileProvider.getUriForFile(
                dancers.this,
                "com.belveria.fatherpicture",
                new File(shareFolder, fileName));


        // getType on the provider URI supplies the MIME type from the file extension, and
        // EXTRA_STREAM carries the same URI for ACTION_SEND receivers.
        if (fileUri!=null)
        {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(fileUri, getContentResolver().getType(fileUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent,chooserTitle));
        }
    }

    @Override
    protected void onDestroy() {

        // Ads are torn down before the activity goes away; a decode still running is cancelled,
        // after which AsyncTask calls onCancelled instead of onPostExecute, so it cannot touch the
        // dead preview.
        AdHelper.destroyAds(this);

        super.onDestroy();

        if (loadTask!=null && loadTask.getStatus()!=AsyncTask.Status.FINISHED)
        {
            loadTask.cancel(true);
            loadTask=null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {


        // A running decode is stopped inside BitmapFactory through requestCancelDecode, not only
        // flagged, so fast scrolling does not leave full-size decodes queued behind one another.
        if ((loadTask!=null) && loadTask.getStatus()!=AsyncTask.Status.FINISHED) {
            loadTask.cancelDecoding();
        }

        if (!loadingDisabled) {

            loadTask = new sector(this);
            loadTask.execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
    }

    /**
     * Decodes one full-size raw resource per selection off the UI thread and hands it to the
     * preview. Each task keeps its own options object so cancelDecoding can reach the decode in
     * progress.
     */
    class sector extends AsyncTask<Integer, Void, Bitmap> {
        dancers activity;
        BitmapFactory.Options options;

        sector(dancers activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecoding() {
            // requestCancelDecode makes a running decodeResource return early; cancel(true) marks
            // the task so isCancelled turns true.
            options.requestCancelDecode();
            this.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params)
        {
            // A task cancelled before it starts skips decoding.
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource((activity).getResources(),
                        activity.rawIds.get(params[0]), options);
            }
            catch (OutOfMemoryError e) {
                // Out of memory yields null, which onPostExecute ignores, leaving the old preview
                // in place.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null)
            {
                return;
            }
            // Second guard for a decode that finished as the cancel came in; such a bitmap is
            // recycled rather than shown.
            if (!isCancelled() && !options.mCancel) {

                // The previous preview's memory is freed as soon as a new bitmap arrives to
                // replace it.
                if (activity.currentBitmap != null) {
                    activity.currentBitmap.recycle();
                }

                ImageView iv = activity.preview;
                iv.setImageBitmap(b);

                activity.currentBitmap = b;

                final Drawable d = iv.getDrawable();
                d.setFilterBitmap(true);
                d.setDither(true);
                iv.postInvalidate();

                // Clearing loadTask tells onItemSelected and onDestroy there is nothing to cancel.
                activity.loadTask = null;
            } else {
                b.recycle();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();



       prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);


        resumeCount++;

        // The first resume follows onCreate, whose applyConfig already had its chance to preload;
        // later resumes refresh the scroll ad.
        if (resumeCount > 1)
        {

            boolean doAd=false;
            if (resumeCount==2)
            {
                doAd=true;
            }

            if (resumeCount>2)
            {
                doAd=true;
            }


            if (doAd)
            {
                if (currentConfig.jackie22 == null)
                {
                    currentConfig.jackie22 =emptyString;

                }

                elle rule = new elle(currentConfig.jackie22);
                if (AdHelper.getLoanCount(this,scrollAdKey) < rule.maxImpressions)
                {
                    if (AdHelper.getJumpCount(this,scrollAdKey) < rule.maxClicks)
                    {
                        if (prefs.getLong("controller", 0) < 1)
                        {
                            if (prefs.getBoolean("moonlight", false))
                            {


                                // A ready ad under another key is destroyed and replaced by a
                                // scroll preload, a ready scroll ad is kept, and with nothing
                                // ready a preload starts.
                                if (AdHelper.isAdReady(this))
                                {
                                    // When isAdReady is true, the calls run only if lastKey differs
                                    // from scrollAdKey.
                                    if (!AdHelper.lastKey.equals(scrollAdKey))
                                    {
                                        AdHelper.destroyAds(this);
                                        AdHelper.setNetwork(rule.targetPackage);
                                        AdHelper.preload(rule.targetUrl,this,scrollAdKey);
                                    }
                                } else {
                                    AdHelper.setNetwork(rule.targetPackage);
                                    AdHelper.preload(rule.targetUrl,this,scrollAdKey);
                                }



                            }
                        }
                    }
                }
            }

            if (!doAd) {
                finish();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is checked, which is WRITE_EXTERNAL_STORAGE in the requested array;
        // requestCode is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 1) {
                if (saveImageToDownloads(gallery.getSelectedItemPosition()))
                    recordImageSaved();
            }
            if (pendingAction == 2) {
                shareImage(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // Passes every activity result on to AdHelper.handleResult unchanged.
        AdHelper.handleResult(requestCode,resultCode,data);

    }




    /**
     * Looks the name up in R.array.picks at the gallery position, which pairs with rawIds only
     * when every name resolved in collectResourceIds. The destination is Downloads plus
     * enrichment, "powell", tapan, the name, fileSuffix and violin. Returns false on IOException,
     * so the caller records nothing.
     */
    private boolean saveImageToDownloads(int position) {
        String[] names = getResources().getStringArray(R.array.picks);

        selectedName=names[position];


        String downloadsPath=String.valueOf(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).
                getAbsolutePath() + enrichment + prefs.getString("powell", emptyString));


        File destination = new File(downloadsPath+tapan+ selectedName +fileSuffix+ violin);

        // The id is resolved again by name rather than taken from rawIds.
        int id = getResources().getIdentifier(selectedName, resourceType, getPackageName());

            InputStream in = getResources().openRawResource(id);
            try {

                copyStream(in, destination);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
             }

        /**
         * Copies in 1 KB chunks until read returns no more bytes, closes both streams (also when
         * the copy fails), then registers the file in MediaStore.
         */
        public void copyStream(InputStream in, File dst) throws IOException {
            OutputStream out = null;
            try {
                // Parent folders and an empty file are created first; the mkdirs and createNewFile
                // results are ignored, and FileOutputStream throws if the path still cannot be
                // opened.
                dst.getParentFile().mkdirs();
                dst.createNewFile();
                out = new FileOutputStream(dst);
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream; the > 0 test also stops on a read of zero
                // bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
                if (out != null) out.close();
            }

            // Runs only after a full copy, because an exception from the loop skips it.
            insertMediaRecord(dst);
        }

    private void insertMediaRecord(File imageFile) {
        ContentValues values = new ContentValues();
        values.put(tapan+dataColumn, imageFile.getAbsolutePath());
        values.put(bhaskar, mimeType + "/*");
        values.put(leisure, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }




    /**
     * Returns true if the directory exists or was created; logs and returns false when mkdirs
     * fails.
     */
    public static boolean ensureDirectory(String full_path) {
        File dir = new File(full_path);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("barcelona :: ", "hashmat");
            return false;
        }
        return true;
    }


    /**
     * Any status other than SUCCESS, including ones an update could fix, counts as unavailable.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);

        if (resultCode == ConnectionResult.SUCCESS) {
            // Google Play services are available
            return true;
        }
        return false;
    }


    /**
     * Reads the bundled raw file as hex text, XOR-decodes it and stores each quoted pair as a
     * string preference. It returns an empty string in every case; the result lives in prefs.
     */
    private String loadPreferencesFromRaw() {
            String jsonString = "";
            BufferedReader buf = null;
            try {
                InputStream is = getResources().openRawResource(R.raw.oppilan);

                buf  = new BufferedReader(new InputStreamReader(is));
                // available() sizes the buffer and one read fills it, which relies on the resource
                // stream reporting its full length.
                char b[] = new char[is.available()];
                buf.read(b);
                buf.close();
                jsonString = new String(b);

                // The decode key is itself the hex output of xorEncode, so it is a string of hex
                // digits, repeated by xorDecode as needed.
                jsonString=xorDecode(jsonString,xorEncode("com.belveria.fatherpicturegoogle","erutciprehtaf.repapllawrehtaf.moc"));
                editor = prefs.edit();

                // each line carries a quoted key and a quoted value
                String[] lines=jsonString.split("\n");
                for (int i=0;i<lines.length;i++)
                {
                    // Splitting on double quotes turns a line like "k": "v", into ["", "k", ": ",
                    // "v", ","], so parts[1] is the key and parts[3] the value. Lines with fewer
                    // than four parts, such as braces, are skipped, and a later line with the same
                    // key overwrites the earlier value.
                    String[] parts = lines[i].split("\"");
                    if (parts.length>3)
                    {
                        String key = parts[1];
                        String value = parts[3];
                        editor.putString(key,value);
                    }
                }



                editor.apply();

                prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);

                return "";
            } catch (IOException e) {
                Log.e("ContentValues", e.getMessage());
            } finally {
                try {
                    if (buf != null) {
                        buf.close();
                    }
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }

            return "";
    }

    /**
     * Resource ids are collected before the adapter is attached, since getCount and getView read
     * drawableIds.
     */
    private void setupViews()
    {
        scrollCount=0;
        setContentView(R.layout.clones);
        initResourceIds();
         setContentView(R.layout.clones);
        gallery = (Gallery) findViewById(R.id.cass);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.inuyasha).setOnClickListener(this);
        findViewById(R.id.hastin).setOnClickListener(this);
        findViewById(R.id.generate).setOnClickListener(this);
        preview = (ImageView) findViewById(R.id.hostage);

    }

    /**
     * Reads two hex digits per output character: "03" with key "a" gives 0x03 ^ 0x61 = 0x62, which
     * is 'b'. The key is doubled until it has at least input.length()/2 characters. Input must
     * have even length or substring runs past the end, and the key must be non-empty, since
     * doubling an empty key never grows it.
     */
    private static String xorDecode(String input, String key) {
        StringBuilder output = new StringBuilder();

        while (key.length()< (input.length() / 2)) {
            key+=key;
        }

        for(int i = 0; i < input.length(); i+=2) {

            int c = Integer.parseInt( input.substring(i, i + 2), 16);
            // Bitwise exclusive or with the key character at the same position.
            output.append(Character.toString((char)(c ^ key.charAt(i / 2))));

        }

        return output.toString();
    }

    /**
     * Inverse of xorDecode: each character XORed with the key character at the same index becomes
     * hex, zero-padded to two digits, so 'b' with key 'a' gives "03" and xorDecode("03", "a")
     * returns "b". Results above 0xFF give more than two digits and do not round-trip.
     */
    private static String xorEncode(String input, String key) {

        String output="";

        while (key.length()< input.length()) {
            key+=key;
        }

        for (int i=0;i<input.length();i++)
        {
            String hex=Integer.toHexString(input.charAt(i) ^ key.charAt(i));

            if (hex.length()<2){hex="0"+hex;}

            if (i==0)

            {
                output=hex;
            }
            else

            {
                output+=hex;
            }
        }

        return output;
    }

    /**
     * No active network and a network that is not connected both count as offline, which sends
     * onCreate to the cached-config branch.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }


    /**
     * Thumbnail adapter that also drives the scroll ad, counting every getView call as one scroll
     * step.
     */
    private class ImageAdapter extends BaseAdapter {

        dancers activity;

        private LayoutInflater inflater;

        ImageAdapter(dancers context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            this.activity=context;

            inflater = context.getLayoutInflater();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView p=null;
            // This counts getView calls, not items, so recycled and revisited positions count
            // again. Example: with skeletal 10 the first check fires on the 16th call (16 - 5 >
            // 10); after that, with piping 20, each check fires on the 21st call since the
            // previous one.
            scrollCount++;


            Gson gson = new Gson();
            // Reparsed on every call so the thresholds follow the latest cached config; when it is
            // null the threshold checks are skipped, though scrollCount still grows.
            currentConfig = gson.fromJson(prefs.getString("cellular",emptyString), innovative.class);
            if (currentConfig != null)
            {
                if (adCount == 0)
                {
                    if ((scrollCount-5) > currentConfig.skeletal)
                    {

                        activity.checkAdForScroll();
                        scrollCount = 0;
                        adCount++;

                    }
                }
                else
                {
                    if (scrollCount > currentConfig.piping)
                    {
                        activity.checkAdForScroll();
                        scrollCount = 0;


                        adCount++;

                    }
                }

            }

            // Reusing convertView keeps one ImageView per visible slot instead of inflating a new
            // one per call.
            if (convertView == null) {
                p = (ImageView) inflater.inflate(
                        R.layout.terminator, parent, false);
            } else {
                p = (ImageView)convertView;
            }

            // Positions index drawableIds directly; getCount reads the same list, so the position
            // stays in range.
            int dr = drawableIds.get(position);
            p.setImageResource(dr);
            Drawable d = p.getDrawable();
            if (d != null) {
                d.setDither(true);
            } else {
                Log.e("hyatt", String.format("ansi", dr, position));
            }
            return p;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return activity.drawableIds.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself serves as both item and id; no resource data is exposed through
            // them.
            return position;
        }


    }
}
