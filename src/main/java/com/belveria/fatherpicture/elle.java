/*
 * Parses one comma-separated rule string into six numeric limits and two strings. Any input with
 * fewer than eight fields, or with a first-six field that is not a long, leaves every number at 0
 * and both strings "".
 */
package com.belveria.fatherpicture;

public class elle {
	 long ruleId;
	 long maxImpressions;
	 long maxClicks;
	 long delayA;
	 long delayB;
	 long minSessions;
	 String targetPackage;
	 String targetUrl;
	 
	 /**
	  * Returns true only when Long.parseLong accepts the text; "" and "12.5" both give false.
	  */
	 public boolean isNumeric(String str)  
	 {  
	   try  
	   {  
	      Long.parseLong(str);  
	   }  
	   catch(NumberFormatException nfe)  
	   {  
	     return false;  
	   }  
	   return true;
	 } 

    
	 
	 // Parses a comma separated rule with at least eight fields
	 public elle(String ruleDef){
	     // split drops trailing empty fields, so "1,2,3,4,5,6,a," yields seven fields and takes
	     // the zeroed path; fields after index 7 are ignored.
	     String[] output = ruleDef.split(",");
	     if(output.length>7)
	     {
	    	 // Fields 0 to 5 must all parse as longs once spaces are removed.
	    	 if( isNumeric(output[0].replace(" ", "")) 
	    		&&	isNumeric(output[1].replace(" ", ""))
	    		&& isNumeric(output[2].replace(" ", ""))
		    	&& isNumeric(output[3].replace(" ", ""))
		    	&& isNumeric(output[4].replace(" ", ""))
		    	&& isNumeric(output[5].replace(" ", ""))
	    		)	 
	    	 {
	    		 // Example: "3, 7, 1, 10, 0, 2, Com.X, u" gives maxImpressions 3, ruleId 7,
	    		 // maxClicks 1, delayA 10, delayB 1 after the clamp, minSessions 2, targetPackage
	    		 // "com.x" and targetUrl "u".
	    		 maxImpressions = Long.parseLong( output[0].replace(" ", "") );
	  			 ruleId = Long.parseLong( output[1].replace(" ", "") );
		    	 maxClicks = Long.parseLong( output[2].replace(" ", "") );
			     delayA = Long.parseLong( output[3].replace(" ", "") );
			     delayB = Long.parseLong( output[4].replace(" ", "") );
		    	 if(delayB < 1) delayB = 1;
			     minSessions = Long.parseLong( output[5].replace(" ", "") );
			     targetPackage = output[6].replace(" ", "").toLowerCase();
			     targetUrl = output[7].replace(" ", "");
	    	 }
	    	 else
	    	 {
	    		 maxImpressions = 0;
	    		 ruleId = 0;
		    	 maxClicks = 0;
			     delayA = 0;
			     delayB = 0;  
			     minSessions = 0;
			     targetPackage ="";
			     targetUrl = "";
	    	 }	 
	     }
	     else
	     {
	    	 maxImpressions = 0;
	    	 ruleId = 0;
	    	 maxClicks = 0;
		     delayA = 0;
		     delayB = 0;
		     minSessions = 0;
		     targetPackage ="";
		     targetUrl = "";
	     }
	}
}
