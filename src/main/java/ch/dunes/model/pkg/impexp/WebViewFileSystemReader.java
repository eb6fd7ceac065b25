package ch.dunes.model.pkg.impexp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a ZIP and swaps in a given value for the allowed-operations attribute. Entry
 * names are relative to the folder and use '/' separators.
 */
public class WebViewFileSystemReader
{
	private String allowedMask = "";
	
	/**
	 * WebView reader that packs the files from disk into a ZIP file.
	 * The allowed operations attribute is replaced in flight by the given mask.
	 * @param allowedMask the content written for the allowed operations attribute
	 */
	public WebViewFileSystemReader(String allowedMask)
	{
		this.allowedMask = allowedMask;
	}
	
	 public void read(File inFolder, File outFile) throws IOException
     {
           ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(outFile));
           try
           {
                 //item-type.properties goes first into the archive
                 processItemTypesFirst(inFolder, zOut);

                 // ZipOutputStream throws on a duplicate entry name, so the walk below has to leave out
                 // the item-types file that was already added.
                 zipDir(inFolder, "", zOut);
           }
           finally
           {
                 zOut.close();
           }
     }
	 
	 private void processItemTypesFirst(File inFolder, ZipOutputStream zOut) throws IOException {
		 	File itemTypesFile = new File(inFolder, "VSO-WEBVIEW-INF/item-type.properties");
	        
	    	zipFile(itemTypesFile, "VSO-WEBVIEW-INF/", zOut);
		}

	private void zipDir(File inFolder, String path, ZipOutputStream zOut) throws IOException
     {
           File[] files = inFolder.listFiles();
           // Only VSO-WEBVIEW-INF/item-type.properties is left out: processItemTypesFirst added it.
           for (int i = 0; i < files.length; i++)
           {
                 File file = files[i];
                 if (file.isDirectory())
                 {
                       zipDir(file, path + file.getName() + "/", zOut);
                 }
                 else if ("attribute_allowed-operations".equals(file.getName())) {
                	 //we need to modify the allowed-operations mask
                	 zOut.putNextEntry(new ZipEntry(path + file.getName()));
                	 // The file's content on disk is never read. The entry always holds
                	 // allowedMask, encoded with the platform default charset.
                	 byte[] data = allowedMask.getBytes();
                	 zOut.write(data, 0, data.length);
                     zOut.closeEntry();
                 }
                 else if (!"VSO-WEBVIEW-INF/item-type.properties".equals(path + file.getName())) {
                	 //don't process item types twice
                	 zipFile(file, path, zOut);
                 }
           }
     }

   private void zipFile(File file, String path, ZipOutputStream zOut) throws IOException
   {
         byte[] data = new byte[1024];
         zOut.putNextEntry(new ZipEntry(path + file.getName()));
         FileInputStream in = null;
         in = new FileInputStream(file);
         try
         {
               int count;
               // read returns -1 at end of file. A zero-length file still gives an entry, with no data.
               while ((count = in.read(data)) > 0)
               {
                     zOut.write(data, 0, count);
               }
               zOut.closeEntry();
         }
         finally
         {
               in.close();
         }
   }
}
