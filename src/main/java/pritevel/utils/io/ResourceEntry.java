/*
 * Represents either a plain file or a zip entry, with isZip choosing which fields are set: file
 * for a file, zipFile and entryName for an entry. location holds the file path or the entry name.
 * getChild, getParent and getName work on location using '/' for entries and on File for files.
 * Streams and sizes come from the File or from a lookup of entryName in the ZipFile at each call.
 * Accessors for the other kind throw.
 */
package pritevel.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 
* A pathname referring to either a file or a ZipFile entry 
*/

public class ResourceEntry{
   
    protected File file;
    protected ZipFile zipFile;
    protected String entryName;
    protected boolean isZip=false;
    /**
     * For entries this is the full name inside the archive, such as "a/b/c.txt".
     */
    protected String location;

    public ResourceEntry(File fil){
        file=fil; location = fil.getPath();
        }

    public ResourceEntry(ZipFile zip, String entName){
        entryName=entName; zipFile=zip; 
        location = entName;
        isZip=true;
        }

    public ResourceEntry(ZipFile zip, ZipEntry ent){
        this (zip, ent.getName());
        }

    public ResourceEntry getChild(String name){
        if (isZip) {
            // Both "a/b" and "a/b/" give the child "a/b/c" for the name "c". The new name is not
            // checked against the archive.
            String zName = location.endsWith("/")? location: location+"/";
            return new ResourceEntry(zipFile, zName+name);
        } else {
            return new ResourceEntry(new File(file, name));
        }
    }
    public InputStream getInputStream() throws IOException{
        if (isZip){
            return zipFile.getInputStream(getZipEntry());
            }
        else return new FileInputStream(file);
        }

    public String getName(){
        if (isZip) {
            // A trailing '/' is dropped first, so the directory entry "a/b/" gives "b". A name
            // without '/' is returned whole.
            String s = location;
            if ( s.endsWith("/") ) s = s.substring(0,s.length() - 1);
            if ( s.indexOf('/') == -1) return s;
            return s.substring(1 + s.lastIndexOf('/'));
        }
        else return file.getName();
        }
    
    public ResourceEntry getParent(){
        if (isZip){
            String s = location;
            if ( s.endsWith("/") ) s = s.substring(0,s.length() - 1);
            // For "a/b/c" or "a/b/c/" the parent name is "a/b". The result carries no trailing
            // '/'.
            String pName = s.substring(0,s.lastIndexOf('/'));
            return new ResourceEntry(zipFile, pName);
            }
        else
            return new ResourceEntry(file.getParent() != null ? new File(file.getParent()) : file.getAbsoluteFile().getParentFile());
        }

    public String getPath(){return location;}
    
    public java.io.File getFile() throws Exception{
        if (isZip) throw new Exception("not a file");
        return file;
        }
    
    public ZipFile getZipFile() throws Exception{
        if (! isZip) throw new Exception("not a zip entry");
        return zipFile;
        }
    
    public boolean isFile(){return !isZip; }
    
    public long length(){
        // ZipEntry.getSize returns -1 when the archive does not record the size.
        if(isZip) return zipFile.getEntry(entryName).getSize();
        return file.length();
    }
    
    public boolean isZipEntry(){return isZip;}
    
    public ZipEntry getZipEntry() throws IOException{
        if(!isZip) throw new IOException("not a zip entry");
        return zipFile.getEntry(entryName);
        }
    
    /**
     * For an entry this gives the archive's name from ZipFile.getName, not the entry's name.
     */
    public String getBaseName(){return isZip? zipFile.getName(): file.getName();}
    
}
