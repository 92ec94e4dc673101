/*
 * Gson target for the "cellular" JSON; fields missing from the JSON stay 0 or null, so callers
 * replace null rule strings with "".
 */
package com.belveria.fatherpicture;

public class innovative {
	public long camera;
	public long safe;
	public long skeletal;
    public long protocol;
    public long piping;
	public String publishing;
	public String jackie11;
    public String jackie12;
    public String jackie21;
    public String jackie22;
    public String jackie31;
    public String jackie32;
    public String jackie41;
    public String jackie42;
    public String elevator;
    public String widgets;
    public String thirds;
}
