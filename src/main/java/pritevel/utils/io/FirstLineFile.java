package pritevel.utils.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pritevel.utils.streams.BufferedFileReader;
import pritevel.utils.utils.StringUtils;

public class FirstLineFile{
    protected String val;
    
    public FirstLineFile(File file) throws IOException{
        this(new FileInputStream(file));
    }
    /**
     * Keeps only the first line; an empty stream gives "". The stream is closed after a successful
     * read. If readLine throws, the stream is still closed.
     */
    public FirstLineFile(InputStream ip) throws IOException{
        BufferedReader rd = new BufferedFileReader(ip);
        try{
            val = rd.readLine();
            if(val == null) val = "";
        }finally{
            rd.close();
        }
    }
    public FirstLineFile(String name) throws IOException{
        this(new FileInputStream(name));
    }
    public FirstLineFile(ResourceEntry entry) throws IOException{
        this(entry.getInputStream());
    }
    
    /**
     * The result comes from StringUtils.containsString over the first line.
     */
    public boolean equalsAny(String[] arr){
        return StringUtils.containsString(val, arr);
    }
    
    /**
     * The result comes from StringUtils.startsWithAny over the first line.
     */
    public boolean startsWithAny(String[] arr){
        return StringUtils.startsWithAny(val, arr);
    }
    
    public String toString(){
        return val;
    }
}
