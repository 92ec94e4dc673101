/*
 * Shows a screen with two buttons. Its texts, keys, URL prefixes and ad rules all come from the
 * "likelihood" shared preferences, where the JSON entry "cellular" is parsed by Gson into
 * innovative and its rule strings are parsed into elle. onCreate reads these values and the stored
 * counters, picks the image, decides whether the second button is hidden, and may load, show or
 * preload ads through AdHelper. The click listeners and onResume parse the same JSON again and
 * repeat the same gates. This screen and naag share a "comeback" string in those preferences: each
 * writes a state before control leaves, and onResume compares it on every later return to decide
 * whether to stay open.
 */
package com.belveria.fatherpicture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class burning extends Activity {
	
String emptyString="", fileSuffix="";
    
    String apology="";

    /**
     * Counts onResume calls for this instance. onCreate resets it to 0, so the first resume after
     * creation skips the comeback check and only later resumes run it.
     */
    long resumeCount =0;
    /**
     * Parsed in onCreate from "focused", falling back to the "bakery" string, and added to the
     * VIEW intent in PrimaryClickListener; a non-numeric value makes onCreate throw
     * NumberFormatException.
     */
    int intentFlags;
    

    String hemisphere = "";
    String forgot = "";
    String returnState = "";
    String scripting = "";
    /**
     * storePackage picks which resolved activity openStorePage targets; storeUrlPrefix and
     * webUrlPrefix are put before a package name to build the store and web links; intentPrefix is
     * put before the stored "seizures" value.
     */
    String storePackage=""; 
    String storeUrlPrefix=""; 
    String webUrlPrefix = "";
    String intentPrefix = "";
    String unveils="";

    
    /**
     * Always the "likelihood" file; it is reassigned to the same file after some writes.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    
    /**
     * Loaded from stored longs in onCreate. storeVisitCount mirrors "controller" and
     * singleButtonCount mirrors "yamha", and each is bumped in memory whenever its stored key is
     * bumped.
     */
    long setCount=0,saveCount=0,totalSetCount=0,totalSaveCount=0,launchCount=0,storeVisitCount=0,singleButtonCount=0;
    
    innovative defaultConfig;
    Button primaryButton, secondaryButton;
    String logSuffix, activeKey, channels;
    String mimeType;
    /**
     * homeState, resumeStateA and resumeStateB are the "comeback" values onResume compares
     * against; primaryKey, secondaryKey and activeKey name the counters passed to AdHelper.
     */
    String homeState, primaryKey, secondaryKey, resumeStateA, resumeStateB;
    String keywordA, keywordB, publishingKey;
    private InterstitialAd interstitialAd;
    
    class PrimaryClickListener implements View.OnClickListener{
    	burning activity;
    	/**
    	 * Parsed once, when onCreate builds the listener, so prefs must already be set; later
    	 * changes to "cellular" are not seen by this listener.
    	 */
    	innovative config = new Gson().fromJson(prefs.getString("cellular" , ""), innovative.class);
    	
    	PrimaryClickListener(burning activity) {
			this.activity = activity;
		}
    	
	/**
	 * Takes exactly one of three paths: the store redirect, a VIEW intent built from intentPrefix
	 * and "seizures", or starting naag.
	 */
	public void onClick(View v) {
		 // The store redirect happens only while all three hold: getLoanCount for secondaryKey is 0,
		 // no redirect has been counted yet, and fewer than five impressions have been counted.
		 boolean redirectA = AdHelper.getLoanCount(activity, secondaryKey) == 0;
		 boolean redirectB = storeVisitCount<1;
		 boolean redirectC = singleButtonCount<5;			
																													
		 if(redirectA && redirectB && redirectC)
		 {
			try
			{
			 // The counter is bumped only after openStorePage returns. If it throws, nothing is
			 // counted and the screen closes.
			 burning.this.openStorePage(activity, activity.getPackageName());	 
			 activity.editor=activity.prefs.edit();						
			 // Persisted "controller" and the in-memory storeVisitCount move together, so the next
			 // click and every later launch skip this branch.
			 activity.editor.putLong("controller", 1+activity.prefs.getLong("controller", 0));
			 activity.editor.apply();
			 // Points prefs at the same file again; the "controller" value written just above is
			 // seen by later reads.
			 prefs = burning.this.getSharedPreferences("likelihood", 0);	
			 activity.storeVisitCount++;
			}
			catch (ActivityNotFoundException ex) {
				activity.finish();
			} 
		 }		
        
		else if((setCount+saveCount)%2==0 && config.elevator.toLowerCase().equals(keywordA) || config.elevator.toLowerCase().equals(keywordB))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, 
		        	 Uri.parse(intentPrefix+prefs.getString( "seizures" , "")));
			 intent.addFlags(intentFlags);
			 try
			 {
				 // Stores returnState as "comeback" before leaving, so onResume compares it
				 // against resumeStateA, resumeStateB and homeState when the user comes back.
				 burning.this.getSharedPreferences("likelihood", 0)
					.edit().putString("comeback", returnState).apply();
				 activity.startActivity(intent);
			 }
			 catch (ActivityNotFoundException ex) {
				 activity.finish();
			}	 
		}		
		else{
		    // naag writes its own state to "comeback" in its onCreate, and onResume here compares
		    // that value on return.
		    activity.startActivity(new Intent(activity, naag.class));	
		}

    }
}
    
    /**
     * Unlike PrimaryClickListener, parses "cellular" on every click and uses the jackie32 rule.
     */
    class SecondaryClickListener implements View.OnClickListener{
    	burning activity;

		SecondaryClickListener(burning activity) {
			this.activity = activity;
		} 
        public void onClick(View v) {
        	  innovative config = new Gson().fromJson(prefs.getString("cellular" , ""), innovative.class);
				// A null rule string becomes "", which makes elle set every limit to 0.
				if(config.jackie32==null){config.jackie32="";}
				elle rule = new elle(config.jackie32);
        	
        	// Every gate must pass, including the "moonlight" flag and isAdDue with the rule's
        	// delays and session minimum. Any failure closes the screen.
        	if (
        		AdHelper.getLoanCount(activity, activeKey) < rule.maxImpressions && 
        		AdHelper.getJumpCount(activity, activeKey) < rule.maxClicks &&
        		prefs.getLong("controller", 0)<1 &&
        		prefs.getBoolean("moonlight", false) &&
        		AdHelper.isAdDue(activity, activeKey, rule.delayA, rule.delayB, rule.minSessions)
        	){	
        		  // Whenever the gates pass but no ad is ready, the screen closes just as when a
        		  // gate fails.
        		  if( AdHelper.isAdReady(activity) ) {
        	        	 AdHelper.showAd(activity, rule.ruleId, activeKey);
        	          }
        	          else
        	          {
        	        	  activity.finish();
        	          }
        	  }
        	  else
        	  {
        		  activity.finish();
        	  }
         }
        
    }
    
    /**
     * Attached to the close button, which onCreate makes visible only when it hides the second
     * button.
     */
    class CloseListener implements View.OnClickListener{
    	burning activity;
		CloseListener(burning activity) {
			this.activity = activity;
		} 
        public void onClick(View v) {
        					activity.finish();
          }
}
    /**
     * Puts "comeback" back to homeState, so a state written while this screen was open does not
     * carry over.
     */
    protected void onDestroy() {
    	
    	 getSharedPreferences("likelihood", 0)
			.edit().putString("comeback", homeState ).apply();
    	
 
    	super.onDestroy();
    }
    
    protected void onResume() { 
    	super.onResume();
    	resumeCount++;
    	
    	boolean comebackA=false, comebackB=false, comebackD=false; 
    	 
		 // The first resume always follows onCreate and is skipped; only returns from another
		 // screen are checked.
		 if(resumeCount>1)
		 {
			 // Check which screen the user came back from
			if(resumeCount>1){
			  // All three compare the same stored value. With no "comeback" stored the value is
			  // "", which matches any of the states that is itself "".
			  comebackA = getSharedPreferences("likelihood", 0).getString("comeback" ,
					"").equals(resumeStateA);
			  comebackB = getSharedPreferences("likelihood", 0).getString("comeback" ,
						"").equals(resumeStateB);
			  comebackD = getSharedPreferences("likelihood", 0).getString("comeback" ,
						"").equals(homeState);  
		 }
			 
			// Decide whether this return keeps the screen open
			boolean comeback;
			// Order matters when states coincide: A wins, then B, which also needs AdHelper.lastPlacement
			// to equal primaryKey, then the home state.
			if(comebackA)
				comeback = true;
			else if(comebackB)
				comeback = AdHelper.lastPlacement.equals(primaryKey);
			else
				comeback = comebackD;

			// On a kept return, preloads the jackie32 rule for activeKey under the same gates as
			// the second button, without the isAdDue check.
			if(comeback){ 
				
				 innovative config = new Gson().fromJson(prefs.getString("cellular" , ""), innovative.class);
				if(config.jackie32==null){config.jackie32="";}
				elle rule = new elle(config.jackie32);
				if (
						AdHelper.getLoanCount(this, activeKey) < rule.maxImpressions && 
						AdHelper.getJumpCount(this, activeKey) < rule.maxClicks &&
						prefs.getLong("controller", 0)<1 &&
						prefs.getBoolean("moonlight", false)
					 )	
					 {
					// When isAdReady holds, the ad steps run only if AdHelper.lastKey differs from
					// activeKey. Otherwise they run without that check.
					if (AdHelper.isAdReady(burning.this))
						{
					  	  	if(!AdHelper.lastKey.equals(activeKey))
					  	  	{
					  	  		AdHelper.destroyAds(this);
					  	  		AdHelper.setNetwork(rule.targetPackage);
					  	  		AdHelper.preload(rule.targetUrl, this, activeKey); 	
					  	  	}
						}	
					else{
							AdHelper.setNetwork(rule.targetPackage);
					  		AdHelper.preload(rule.targetUrl, this, activeKey);
						}	
				  }
			}
				
			
			// Both branches put "comeback" back to homeState; they differ only in whether the
			// screen closes.
			if(!comeback)
			{
				 SharedPreferences sp = getSharedPreferences("likelihood", 0);
		    		sp.edit().putString("comeback", homeState)
						.apply();
				 finish();
			}
			else
			{
				 getSharedPreferences("likelihood", 0)
					.edit().putString("comeback", homeState )
						.apply();
			} 
			
		} 
    }
    
    /**
     * Results are passed on unchanged to AdHelper.handleResult.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       AdHelper.handleResult(requestCode, resultCode, data);
     }

    
    /**
     * Loads every string and counter before building the view, because the listeners and ad gates
     * read these fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
    	
		
        super.onCreate(savedInstanceState);
        
        resumeCount=0L;  
	
        defaultConfig = new innovative();
        
        prefs=   getSharedPreferences( "likelihood" , 0);
        
    	homeState = prefs.getString("isabel", "");
    	primaryKey = prefs.getString("powered", "");
    	activeKey = prefs.getString("rental", "");
    	resumeStateA = prefs.getString("aided", "");
    	resumeStateB = prefs.getString("reed", "");
    	returnState = prefs.getString("adverts", "");
    	secondaryKey = prefs.getString("ninety", "");
    	keywordA = prefs.getString("indictment", "");
    	keywordB = prefs.getString("jeemutbahan", "");
    	storePackage = prefs.getString("removing", "");
    	emptyString="";
    	logSuffix = prefs.getString("said" , "");
    	mimeType= prefs.getString("patterns" , "");
        fileSuffix= prefs.getString("souls" , "");
        apology=prefs.getString("releases" , "");
        hemisphere = prefs.getString("enrichment", "");
        forgot = prefs.getString("nishikanta", "");
        scripting = prefs.getString("violin", "");
        storeUrlPrefix = prefs.getString("emailed", "");
        webUrlPrefix = prefs.getString("regards", "");
        intentPrefix = prefs.getString("horror", "");
        channels = prefs.getString("orgies", "");
        unveils = prefs.getString("bakery", "");
    	publishingKey = prefs.getString("isolate", "");
        // A missing "focused" uses the "bakery" string as the number to parse.
        intentFlags = Integer.parseInt(prefs.getString("focused", unveils));
        
	     // Marks this screen as the latest state before anything else can leave it.
	     getSharedPreferences( "likelihood" , 0)
		.edit().putString("comeback", homeState).apply(); 
	     
	     
	     
	     innovative config = new Gson().fromJson(prefs.getString("cellular" , ""), innovative.class);

	     // Counters for this visit. storeVisitCount and singleButtonCount are also bumped in memory
	     // alongside their stored keys.
	     setCount = prefs.getLong("camp",0);	
	     saveCount = 	prefs.getLong("richest",0);
	     totalSetCount = prefs.getLong("tribhuvan",0);
	     totalSaveCount = prefs.getLong("ulagappan",0);
	     launchCount = prefs.getLong("thirumalai",0);
	     storeVisitCount = prefs.getLong("controller",0);	
	     singleButtonCount = prefs.getLong("yamha",0);	

 	   setContentView(R.layout.sorry);
        primaryButton  = (Button) findViewById(R.id.radio);
         primaryButton.setText( prefs.getString("most","") );
        secondaryButton = (Button) findViewById(R.id.raman);
        secondaryButton.setText( prefs.getString("endurance","") );
    	
         primaryButton.setOnClickListener(new PrimaryClickListener(burning.this));
         secondaryButton.setOnClickListener(new SecondaryClickListener(burning.this));
        
         
        ImageView heroImageView = (ImageView) findViewById(R.id.rate_5star_img);
        
        Button closeButton = (Button) findViewById(R.id.voicemail); 
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseListener(burning.this));
    	   
 	   
        // onCreate's own ad uses the jackie31 rule; the jackie32 rule is used for the second
        // button, the hiding check and the preload.
        if(config.jackie31==null){config.jackie31="";}
		AdHelper.initialize(this);
         elle rule = new elle(config.jackie31);
         
         // Five gates, all required: impressions and clicks under the rule limits, no store
         // redirect recorded, the "moonlight" flag set, and isAdDue true.
         boolean 
         show = AdHelper.getLoanCount(this, primaryKey) < rule.maxImpressions && 
				AdHelper.getJumpCount(this, primaryKey) < rule.maxClicks &&
				prefs.getLong("controller", 0)<1 &&
				prefs.getBoolean("moonlight", false) &&
				AdHelper.isAdDue(this, primaryKey, rule.delayA, rule.delayB, rule.minSessions); 
          
         
        // Any sign of earlier use picks the first image: a nonzero getLoanCount for secondaryKey,
        // an ad due now, a store visit, or five single-button displays. For example,
        // singleButtonCount = 5 always takes this branch.
        if(AdHelper.getLoanCount(this, secondaryKey) != 0 || show  || storeVisitCount>0 || singleButtonCount>=5) 
   	    {
        	heroImageView.setImageResource(R.drawable.springer);  
     	} 
     	else
     	{
 	    	    heroImageView.setImageResource(R.drawable.vilas);
 	    	    
 	    	    // Here show is false, so replacing rule with the jackie32 rule cannot affect the
 	    	    // ad call below; whenever show is true the first branch ran and rule is still the
 	    	    // jackie31 rule.
 	    	    config = new Gson().fromJson(prefs.getString("cellular" , ""), innovative.class);
 	    	    
 	    	    if(config.jackie32==null){config.jackie32="";}
 	    	    rule = new elle(config.jackie32);
 	    	    

 	    	    // By precedence this groups as (A && B && C) || D. With totalSetCount+totalSaveCount
 	    	    // = 16 and setCount+saveCount = 2, the second button hides whatever "moonlight" and
 	    	    // publishing hold.
 	    	    if( 
 	    	    		( !prefs.getBoolean("moonlight", false) || AdHelper.getLoanCount(this, secondaryKey)==0 )
 	    	    		&& (setCount+saveCount > config.camera) && 
 	    	    		config.publishing.equals( publishingKey )
 	    	    		||
 	    	    		(totalSetCount+totalSaveCount > 15 && setCount+saveCount>1)
 	    	    		
 	    	    		){ 
 	    	    	   // Hides the second button and centres the primary button in its place, then
 	    	    	   // shows the close button.
 	    	    	   Button secondButton = (Button) findViewById(R.id.raman); 	    	    	  
 	    	    	    secondButton.setVisibility(View.GONE);
 	    	    	    
 	    	    	    RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)primaryButton.getLayoutParams();
 	    	    	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
 	    	    	    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
 	    	    	    primaryButton.setLayoutParams(params);
 	    	    	    
 	    	    	    closeButton.setVisibility(View.VISIBLE);
 	    	    	    
				// Counts displays of the single-button layout; once "yamha" reaches 5, the check
				// above always picks the first image and this block no longer runs.
				editor=prefs.edit();						
				editor.putLong("yamha", prefs.getLong("yamha", 0)+1);
				editor.apply();
				prefs=   getSharedPreferences( "likelihood" , 0);	
				singleButtonCount++;
 	    	    	    	    	    	    
 	    	    } 
 	    	    
     	}
        TextView t = (TextView)findViewById(R.id.silly);
        t.setText( prefs.getString("garment" , "") );
        
     	   // Runs only with the jackie31 rule, as explained above.
     	   if (show) 
    	   {
     		  AdHelper.setNetwork(rule.targetPackage);
        		AdHelper.loadAndShow(rule.targetUrl, this, rule.ruleId, primaryKey);
        	}
 
 
        // Ensures the jackie32 rule is in place for the preload, whichever branch ran above.
        if(config.jackie32==null){config.jackie32="";}
		rule = new elle(config.jackie32);
      
         
	   		
	 	  	// The same gates as in onResume, without isAdDue, so preloading can happen even when
	 	  	// no ad is shown now.
	 	  	if	(  
	 	  			AdHelper.getLoanCount(this, activeKey) < rule.maxImpressions 
	 	  			  && AdHelper.getJumpCount(this, activeKey) < rule.maxClicks &&
						prefs.getLong("controller", 0)<1 &&
						prefs.getBoolean("moonlight", false)
	 	  			
	 	  			
	 	  		  )
	 	  	 {      	
	 			AdHelper.setNetwork(rule.targetPackage);
	 	  	  	AdHelper.preload(rule.targetUrl, this, activeKey);       	  	
	 	  	 } 
    }

    

    
    /**
     * Resolves the store link, opens the first resolved activity whose package equals
     * storePackage, and otherwise opens the web link. When storePackage is "" no activity matches
     * and the web link is used. startActivity can throw ActivityNotFoundException, which
     * PrimaryClickListener catches.
     */
    public void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(storeUrlPrefix+packageName));
        boolean marketFound = false;
        PackageManager pm = context.getPackageManager();
        //To find out if the store app can handle the link
        List<ResolveInfo> otherApps = pm.queryIntentActivities(intent, 0);
        
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals( storePackage )) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                        );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                marketFound = true;
                break;
            }
        }

        //if the store app is not there on device, then open the web link
        if (!marketFound) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(webUrlPrefix+packageName));
            context.startActivity(intent);
            }
    }
}
