/*
 * Copies the bundled raw whitelist resource byte for byte into the owner's database directory
 * under the whitelist file name, then records in user preferences whether the copy succeeded. It
 * is a Runnable so that createDataBase can run it on a background thread. It reads the owner's
 * dbPath and the helper's static appContext, so a helper must be constructed first.
 */
package za.sollaRex.OpenMobile.database;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class WhiteListCopyTask implements Runnable
{
	final WhiteListNetworkHelper owner;
	
	WhiteListCopyTask( WhiteListNetworkHelper owner )
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		InputStream dbInput = null;
		OutputStream dbOutput = null;
		dbInput = WhiteListNetworkHelper.appContext.getResources().openRawResource( R.raw.whitelist );
		String outputFileName = owner.dbPath + WhiteListNetworkHelper.dbName;
		try {

			dbOutput = new FileOutputStream( outputFileName );

			byte[] buffer = new byte[1024];
			int length;
			// The loop stops when read returns -1 or 0; a 2500-byte resource is written as chunks
			// of 1024, 1024 and 452 bytes.
			while ( ( length = dbInput.read( buffer ) ) > 0) 
			{
				dbOutput.write( buffer, 0, length );
			}
			// If flush or close below then throws an IOException, the catch resets this flag to
			// false.
			UserPrefs.getInstance( WhiteListNetworkHelper.appContext ).setWhiteListcopied( true );
			dbOutput.flush();
			dbOutput.close();
			dbInput.close();
		} 
		catch ( FileNotFoundException e )
		{
			Log.d( "OM.WhiteListNetworkHelper", "file not found");
			// Either failure marks the whitelist as not copied, so the next createDataBase call
			// starts another copy.
			UserPrefs.getInstance( WhiteListNetworkHelper.appContext ).setWhiteListcopied( false );
		} 
		catch (IOException e)
		{
			Log.d( "OM.WhiteListNetworkHelper", "memory is not enough");
			UserPrefs.getInstance( WhiteListNetworkHelper.appContext ).setWhiteListcopied( false );
		}
	}
}
