package za.sollaRex.OpenMobile.auth.fhis;

import za.sollaRex.OpenMobile.auth.AuthNotification;

public class FHISAuthNotification extends AuthNotification {
    public FHISAuthNotification(int code) {
        super(code);
    }
}


/*
int ERROR_CODE:	22000	FHIS Operation successful
				22001	No Match exist on SSID+BSSID row quaifiers
				22002	Unable to fetch pre-auth page/response body in memory
				22003	Error in FHIS AutoPlay response
				22004	Unable to parse HTML form of sign-in page
				22005	Device unable to go online
				22006	Fhis database not found
				22007	No action URL, params or method found in the sign-in form
				22008	Processing issues in sendRequest() 
*/
