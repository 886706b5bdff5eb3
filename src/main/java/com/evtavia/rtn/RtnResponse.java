package com.evtavia.rtn;

public final class RtnResponse 
{	
	public RtnAuthResult result;
	// Response from RTN server
	public String key;
	public int responseCode;
	public String message = "";//Message received from server
	public int index = -1;//Indicate the position of JSON response received
	
	@Override
	public final RtnResponse clone()
	{
		RtnResponse clone = new RtnResponse();
		
		clone.result = this.result;
		clone.key = this.key;
		clone.responseCode = this.responseCode;
		clone.message = this.message;
		clone.index = this.index;
		
		return clone;		
	}
}
