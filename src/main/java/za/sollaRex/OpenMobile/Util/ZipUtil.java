package za.sollaRex.OpenMobile.Util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Utility functions for creating and working with compressed files
 *
 */
public final class ZipUtil
{
	/**
	 * Copy a raw resource archive to the given path, extract it into the
	 * archive's parent directory and delete the copied archive.
	 * @param resourceId
	 * @param zipFilePath
	 */
	public static void extractZipResource(int resourceId, String zipFilePath)
	{
		Context context = App.getContext();
		File zipFile = new File(zipFilePath);
		File parentDirectory = new File(zipFile.getParent());
		String zipName = zipFile.getName();
		if (!parentDirectory.exists())	parentDirectory.mkdirs();	
		
		try
		{
			FileOutputStream out = null;
			InputStream in = context.getResources().openRawResource(resourceId);
			if (in != null)
			{
		        byte[] buff = new byte[4096];
		        int read = 0;
		        while ((read = in.read(buff)) > 0)
		        {
		           	if (out == null)
		           	{
		            	// The output file is opened only after the first non-empty read. An empty
		            	// resource therefore creates no file, and the extract-and-delete step
		            	// below does nothing.
		            	out = new FileOutputStream(
		            			new File(parentDirectory, zipName));
		            }
		            out.write(buff, 0, read);
		        }
		        if (out != null) out.close();
			}
		}
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
		
		
		File apkFile = new File(parentDirectory.getPath(), zipName);	
		if (apkFile.exists())
		{
			ZipUtil.unzip(apkFile.toString(), parentDirectory.toString());	
			apkFile.delete();
		}
	}
	
	
	/**
	 * Extract an archive from one app directory into another app directory.
	 * @param context
	 * @param zipFileDirectory name of the app directory holding the archive
	 * @param zipFileName name of the archive
	 * @param destinationDirectory name of the app directory to extract into
	 * @return true if archive successfully extracted, false otherwise
	 */
	public static boolean extractZipFile(Context context, String zipFileDirectory, 
												String zipFileName, String destinationDirectory)
	{			
		boolean extractedSuccessfully = false;
		try 
		{
			// Check that the files archive exists
			File zipFileDir = context.getDir(zipFileDirectory, Context.MODE_PRIVATE);
			File zipFile = new File(zipFileDir, zipFileName);
			if (!zipFile.exists()) {
				OmLog.e("OM.ZipUtil", String.format("%s not found", zipFileName));
			}
			else {
				File destDir = context.getDir(destinationDirectory, Context.MODE_PRIVATE);
				// Proceeds if the directory already exists or mkdirs creates it.
				if (destDir.exists() || destDir.mkdirs()) {

					// Extract the files
					if (unzip(zipFile.toString(), destDir.toString())) {
						OmLog.i("OM.ZipUtil", "extractZipFile succeeded");
						extractedSuccessfully = true;
					}
					else {
						OmLog.e("OM.ZipUtil", String.format("failed to unzip %s to %s", zipFileName, destinationDirectory));
					}
				}
				else {
					OmLog.e("OM.ZipUtil", String.format("mkdirs failed for %s", destinationDirectory));
				}
			}
		}
		catch (Exception e) {
			OmLog.e("OM.ZipUtil", String.format("extractZipFile failed: %s", e.getMessage()));
		}		
		return extractedSuccessfully;
	}
	
	
	/**
	 * Extract the zip archive into the destination directory. 
	 * @param zipPathAndName
	 * @param destDir
	 * @return true if extracted successfully
	 */
	public static boolean unzip (String zipPathAndName, String destDir)
	{
		boolean extracted = false;
		ZipFile zipF = null;
		try 
		{
			// Create the output path if it does not exist.
			File destFolder = new File(destDir);
			if (!destFolder.exists()) destFolder.mkdirs();
			
			// Unzip the files
			zipF = new ZipFile(zipPathAndName);
			Enumeration<? extends ZipEntry> e = zipF.entries();
			while (e.hasMoreElements())
			{
				ZipEntry entry = e.nextElement();
				String entryName = entry.getName();
				File destinationFilePath = new File(entryName);

				// Skip entries that would be written outside the destination directory
				File target = new File(destDir + "/" + entryName);
				// Entries whose canonical path falls outside destDir are skipped, such as "../x"
				// or the destination itself. The separator is appended so that "/data/out2" does
				// not pass as inside "/data/out".
				if (!target.getCanonicalPath().startsWith(destFolder.getCanonicalPath() + File.separator)) continue;

				// Make the directory if necessary
		    	if (entryName.endsWith("/"))
		    	{
		    		new File(destDir + "/" + destinationFilePath).mkdirs();
		    		continue;
		    	}

		    	File parent = destinationFilePath.getParentFile();
		    	// Parent directories are created here because a file entry can come before its
		    	// directory entry, or have none.
		    	if (parent != null) new File(destDir + "/" + parent).mkdirs();
		    		
		    	InputStream is = zipF.getInputStream(entry);
		    	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destDir + "/" + entry.getName()));
		    	// copyInputStream closes both streams.
		    	copyInputStream(is, bos); 		    	
			}
			// Skipped entries do not affect the result. It is false only when an exception is
			// thrown.
			extracted = true;
		} 
		catch (Exception e1) {
			OmLog.e("OM.ZipUtil", String.format("unzip failed %s", e1.getMessage()));
		} 
		finally 
		{
			try { if (zipF != null) { zipF.close(); } }
			catch (IOException e2) { OmLog.e("OM.ZipUtil", "Exception at close :" , e2.getMessage()); }
		}
		return extracted;
	}
	
	
	public static final void copyInputStream(InputStream in, OutputStream out) 
			throws IOException
	{
	    byte[] buffer = new byte[1024];
	    int len;

	    while ((len = in.read(buffer)) >= 0)
	      out.write(buffer, 0, len);

	    // Both streams are closed here, so callers must not use them afterwards.
	    in.close();
	    out.close();
	}
	

	 /**
	  * Compress a string to add in request
	  * @param string
	  * @return the gzip compressed UTF-8 bytes, or an empty array for a null or empty string
	  */
	 public static byte[] compress(String string) 
	 {
		// A null or empty string gives an empty array rather than a gzip header.
		if ((string == null) || (string.length() == 0)) return new byte[0];
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gos = new GZIPOutputStream(os);
			gos.write(string.getBytes("UTF-8"));
			gos.close();
		}
		catch (Exception e) {
			OmLog.e("OM.ZipUtil", e.getMessage());
		}
		
		// If writing threw, this holds whatever was written before the failure.
		byte[] compressed = os.toByteArray();
		return compressed;
	}
	 
	 
	/**
	 * Add files to a zip. 
	 * @param srcPaths
	 * @param zipFilePathName
	 * @param filesToExcludeWildCards
	 * @return true if zip archive build
	 */
	public static boolean zip(String[] srcPaths, String zipFilePathName, 
													String[] filesToExcludeWildCards)
    {
    	// addFileToZip reports failures through its return value, which is not checked here.
    	// createdOk turns false only when opening or closing the archive throws.
    	boolean createdOk = true;
        try 
        {         
        	// Create an output stream for building up the zip archive
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePathName));
            
            for (int i = 0; i < srcPaths.length; ++i){           
	            // Create a file object from the source file path
	            File f = new File(srcPaths[i]);
	      
	            // Add the file to the archive
	            addFileToZip(f, out, filesToExcludeWildCards);
            }
            
            // Close the zip output stream
            out.close();
        } 
        catch (Exception e) {
        	OmLog.e("OM.ZipUtil", "Error creating zip: " + e.getMessage());
        	createdOk = false;
        }
        
        return createdOk;
    }
	
	
	/**
	 * Add files to a zip file in a recursive fashion.
	 * @param fileToZip
	 * @param out
	 * @param filesToExcludeWildCards
	 * @return false if adding this file failed
	 */
    public static boolean addFileToZip(File fileToZip, ZipOutputStream out, 
    										String[] filesToExcludeWildCards)
    {
    	String zipEntryName;
    	boolean addedOk = true;
    	
        byte[] buf = new byte[4096];
    	
        try 
        {
        	// Add this file to the zip and recurse if directory
	        if (fileToZip.isFile()) 
	        {        	        	
		    	// Determine if the file should be excluded
		    	boolean excludeFile = false;
		    	// Exclusion is a plain suffix match on the lowercased name. Patterns are compared
		    	// as given, so only lowercase patterns can match. For example, ".log" excludes
		    	// "App.LOG".
		    	String fileName = fileToZip.getName().toLowerCase();
		    	if (filesToExcludeWildCards != null)
		    	{
		    		for (String excludeStr: filesToExcludeWildCards){
		    			
		    			if (fileName.endsWith(excludeStr)) {
		    				excludeFile = true;
		    				break;
		    			}
		    		}	
		    	}

		    	// Add the file to the archive if it should not be excluded
		    	if (!excludeFile)
		    	{
		            
		            FileInputStream in = new FileInputStream(fileToZip.getAbsolutePath());
		            String fullPath = fileToZip.getAbsolutePath();
		            // The entry name is the absolute path without its leading "/", for example
		            // "/sdcard/om/a.txt" becomes "sdcard/om/a.txt". The same file reached twice
		            // gives a duplicate entry name, which ZipOutputStream rejects.
		            zipEntryName = fullPath.substring(1, fullPath.length());

		            out.putNextEntry(new ZipEntry(zipEntryName));
		            int len;
		            while ((len = in.read(buf)) > 0) {
		                out.write(buf, 0, len);
		            }
		            in.close();
		            out.closeEntry();
		    	}
	        }
	        else if (fileToZip.isDirectory())
	        {
	        	// Recurse over child directories and files
	            String[] children = fileToZip.list();
	            // list() returns null for a directory that cannot be read. That ends in the catch
	            // below and returns false.
	            for (String s: children) {
	                // Failures in children are not propagated, so a directory's result reflects
	                // only its own listing.
	                addFileToZip(new File(fileToZip.getAbsoluteFile() + "/" + s), 
                							out, filesToExcludeWildCards);
	            }
	        }
        }
        catch (Exception e)
        {
        	OmLog.e("OM.ZipUtil", "addFileToZip failed " + e.getMessage());
        	addedOk = false;
        }
        
        return addedOk;
    }	
}
