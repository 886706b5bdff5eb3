package za.sollaRex.OpenMobile.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CopyableFile extends File
{
    public CopyableFile(String fileName)
    {
    	super(fileName);
    }
    
    /**
     * Copy directory to a new location. All subdirectories and their content are 
     * copied recursively.
     * @param sourceDir The source directory to copy
     * @return true
     * @throws java.io.IOException
     */
    public final boolean copyDir(File sourceDir) throws IOException {
    	
    	// Make sure the destination dir exists
    	mkdirs();
    	
        boolean copiedOk = true;
        for (File itemInSrcDir: sourceDir.listFiles())
        {    
        	if (itemInSrcDir.isDirectory()){
        		String destSubPath = getAbsolutePath() + "/" + itemInSrcDir.getName();
                CopyableFile subDestDir = new CopyableFile(destSubPath);
                
                if (!subDestDir.copyDir(itemInSrcDir)){
                	OmLog.e("AcmeFile", "Failed to copy sub directory");
                }
        	}
        	else {
        		String pathDirName = getAbsolutePath() + "/" +itemInSrcDir.getName();
        		CopyableFile dest = new CopyableFile(pathDirName);
        		dest.copyFile(itemInSrcDir);
            }   
        } 
        return copiedOk;  	
    }

    /**
     * Copy the source file to the destination
     * @param sourceFile The file to copy
     * @return false once the copy has completed
     * @throws IOException
     */
    public final boolean copyFile(File sourceFile) throws IOException
    {    	
        return performCopy(sourceFile, this);
    }

    /**
     * Perform the copy
     * @param sourceFile
     * @param destFile
     * @return false once the copy has completed
     * @throws IOException
     */
    private boolean performCopy(File sourceFile, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try 
        {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destFile);

            byte[] buf = new byte[4096];
            
            int len;
            while ((len = in.read(buf)) > 0) 
                out.write(buf, 0, len);
       
            
        }
        finally {
            if (out != null) 
                out.close();
            
            if (in != null) 
                in.close();
        }
        return false;
    }

    @Override
	public final boolean delete() 
	{
		if (isFile()) return super.delete();
		if (!isDirectory()) return true;
		
		// Wipe out the files in the directory
		for (File child: listFiles()) {
			if (child.isFile()) child.delete();
			else if (child.isDirectory()) {
					CopyableFile childDirectory = 
							new CopyableFile(child.getAbsolutePath());
					childDirectory.delete();
			}
		}
		
		// Delete the base dir
	    return super.delete();
	}

}
