/*
 * Shows eight tiles whose labels and target package names come from the "likelihood" preferences;
 * tapping a tile's image opens that package through openStorePage. onCreate also stores this
 * screen's own state as "comeback" and parses the "cellular" JSON. It uses that JSON's jackie41
 * rule to load and show an ad through AdHelper when the same five gates burning uses for its first
 * ad pass. The options menu shares a web link to this app.
 */
package com.belveria.fatherpicture;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class naag extends Activity {
	
	String shareMimeType ="", emptyString="", storePackage="", storeUrlPrefix="", webUrlPrefix="";
	String primaryKey="",homeState ="", intentPrefix="", channels="", granting="";
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	/**
	 * Takes a View, matching the signature of a click handler, and closes the screen.
	 */
	public void exits(View v)     
	{
		this.finish();
	}
	

    protected void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	
    	   setContentView(R.layout.preserving);
    	
    	 prefs=   getSharedPreferences( "likelihood" , 0);	
    	 emptyString="";
    	 // Uses the "dishwasher" and "okay" keys, not the ones burning reads for its home state
    	 // and primary key.
    	 homeState = prefs.getString("dishwasher", emptyString);
    	 primaryKey = prefs.getString("okay", emptyString);
    	 storeUrlPrefix = prefs.getString("emailed", emptyString);
         webUrlPrefix = prefs.getString("regards", emptyString);
         intentPrefix = prefs.getString("horror", emptyString);
         channels = prefs.getString("orgies", emptyString);
         storePackage = prefs.getString("removing", emptyString);
         shareMimeType = prefs.getString("placement", emptyString);
         granting = prefs.getString("tapan", emptyString); 
         
  	   // burning's onResume reads this value when the user returns there.
  	   getSharedPreferences( "likelihood" , 0)
			.edit().putString("comeback", homeState).apply();  
 
  	   // Each of the eight tiles follows one pattern: a title from its own key, a caption from
  	   // "household" shared by all tiles, and an image whose click opens the package stored under
  	   // another key.
  	   TextView textA = (TextView)findViewById(R.id.lava);  		
       textA.setText(prefs.getString( "pauline" , ""));
       
       TextView textB = (TextView)findViewById(R.id.storing);  		
       textB.setText(prefs.getString( "evil" , ""));
     
       ImageView heroImageView = (ImageView) findViewById(R.id.palmer);
       TextView t = (TextView)findViewById(R.id.endeavour);  		
       t.setText(prefs.getString( "household" , ""));
        heroImageView.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {         	  
      		   // The package key is read at click time, so it uses the value stored then; an empty
      		   // value leaves only storeUrlPrefix in the link.
      		   naag.this.openStorePage(naag.this, prefs.getString( "users" , emptyString ) );
      		  }
      	});
        		
        textA = (TextView)findViewById(R.id.fotos);  		
        textA.setText(prefs.getString( "dimm" , ""));
        
        heroImageView = (ImageView) findViewById(R.id.deepak);
        t = (TextView)findViewById(R.id.ancestor);  		
        t.setText(prefs.getString( "household" , ""));
         heroImageView.setOnClickListener(new View.OnClickListener() {
       	  public void onClick(View v) {         	  
       		   naag.this.openStorePage(naag.this, prefs.getString( "clarity" , emptyString ) );
       		  }
       	});    
             
         textA = (TextView)findViewById(R.id.padmapati);  		
         textA.setText(prefs.getString( "carole" , ""));
         
         heroImageView = (ImageView) findViewById(R.id.insights);
         t = (TextView)findViewById(R.id.enthusiast);  		
         t.setText(prefs.getString( "household" , ""));
          heroImageView.setOnClickListener(new View.OnClickListener() {
        	  public void onClick(View v) { 
        		   naag.this.openStorePage(naag.this, prefs.getString( "camcorder" , emptyString ) );
        		  }
        	});     
          
          
          
          textA = (TextView)findViewById(R.id.clive);  		
          textA.setText(prefs.getString( "sambhav" , ""));
          
          heroImageView = (ImageView) findViewById(R.id.greene);
          t = (TextView)findViewById(R.id.metacritic);  		
          t.setText(prefs.getString( "household" , ""));
           heroImageView.setOnClickListener(new View.OnClickListener() {
         	  public void onClick(View v) { 
         		   naag.this.openStorePage(naag.this, prefs.getString( "bimal" , emptyString ) );
         		  }
         	});
               
          textA = (TextView)findViewById(R.id.concluded);  		
          textA.setText(prefs.getString( "harder" , ""));
          
          heroImageView = (ImageView) findViewById(R.id.arabs);
          t = (TextView)findViewById(R.id.siberian);  		
          t.setText(prefs.getString( "household" , ""));
           heroImageView.setOnClickListener(new View.OnClickListener() {
         	  public void onClick(View v) { 
         		   naag.this.openStorePage(naag.this, prefs.getString( "fiona" , emptyString ) );
         		  }
         	});       
          
          
          textA = (TextView)findViewById(R.id.resistor);  		
          textA.setText(prefs.getString( "economies" , ""));
 
          
          heroImageView = (ImageView) findViewById(R.id.discretion);
          t = (TextView)findViewById(R.id.athena);  		
          t.setText(prefs.getString( "household" , "")); 
          heroImageView.setOnClickListener(new View.OnClickListener() {
          	  public void onClick(View v) { 
          		   naag.this.openStorePage(naag.this, prefs.getString( "epoxy" , emptyString ) );
          		  }
          	});
        
          textA = (TextView)findViewById(R.id.afforded);  		
          textA.setText(prefs.getString( "tilt" , ""));

          heroImageView = (ImageView) findViewById(R.id.contests);
          t = (TextView)findViewById(R.id.fateen);  		
          t.setText(prefs.getString( "household" , "")); 
          heroImageView.setOnClickListener(new View.OnClickListener() {
          	  public void onClick(View v) { 
          		   naag.this.openStorePage(naag.this, prefs.getString( "malhar" , emptyString ) );
          		  }
          	});
          
          textA = (TextView)findViewById(R.id.monks);  		
          textA.setText(prefs.getString( "mailing" , ""));

          heroImageView = (ImageView) findViewById(R.id.swamp);
          t = (TextView)findViewById(R.id.explosive);  		
          t.setText(prefs.getString( "household" , "")); 
          heroImageView.setOnClickListener(new View.OnClickListener() {
          	  public void onClick(View v) { 
          		   naag.this.openStorePage(naag.this, prefs.getString( "layak" , emptyString ) );
          		  }
          	});                 

    	
    	 // The bitmap background set next replaces the black colour.
    	 RelativeLayout contents = (RelativeLayout) findViewById(R.id.mainLL);
    	 
    	 contents.setBackgroundColor( Color.rgb(0,0,0) );
    	 contents.setBackgroundDrawable( new BitmapDrawable( BitmapFactory.decodeResource(getResources(), 
	    			  R.drawable.indicates) ) );
    	    	 
    	
    	 
    	innovative config = new Gson().fromJson(prefs.getString( "cellular" , ""), innovative.class);
      
         // A null jackie41 becomes "", which gives elle all-zero limits.
         if(config.jackie41==null){config.jackie41="";}
           elle rule = new elle(config.jackie41);
           AdHelper.initialize(this);
      	   // The same five gates as burning's show check, applied to the primaryKey read from
      	   // "okay".
      	   if (
      	    		AdHelper.getLoanCount(this, primaryKey) < rule.maxImpressions && 
      				AdHelper.getJumpCount(this, primaryKey) < rule.maxClicks  &&
      				prefs.getLong("controller", 0)<1 &&
    				prefs.getBoolean("moonlight", false) &&
    				AdHelper.isAdDue(this, primaryKey, rule.delayA, rule.delayB, rule.minSessions) )
      	    {   
      		  AdHelper.setNetwork(rule.targetPackage);
      		  AdHelper.loadAndShow(rule.targetUrl, this, rule.ruleId, primaryKey);
            }
     	  		
    }
    
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

     
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Sends this app's web link, webUrlPrefix plus the package name, typed with shareMimeType
        // from "placement".
        case R.id.action_share:
        	Intent sendIntent = new Intent();
        	sendIntent.setAction(Intent.ACTION_SEND);
        	sendIntent.putExtra(Intent.EXTRA_TEXT, webUrlPrefix + this.getPackageName() );
        	sendIntent.setType( shareMimeType );
        	startActivity(sendIntent);
        	return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
     
    protected void onPause() {    
        super.onPause();
    }
    protected void onResume() {   
        super.onResume();
    }

    /**
     * Same lookup as burning.openStorePage: the first activity resolved from storePackage, else the web
     * URL. Nothing here catches ActivityNotFoundException, so it reaches the tile click handlers.
     */
    public void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(storeUrlPrefix+packageName));
        boolean marketFound = false;
        
        PackageManager pm = context.getPackageManager();
        //To find out if the store app can handle the link
        List<ResolveInfo> otherApps = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // An empty storePackage matches nothing, so the web link is opened.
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
    
     
    /**
     * Results go unchanged to AdHelper.handleResult.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       AdHelper.handleResult(requestCode, resultCode, data);
     }
}
