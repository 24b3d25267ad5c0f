/*
 * Extracts the package name and import section from the head of a Java source, either from a
 * stream or from header text already at hand. The stream constructor strips comments and gathers
 * non-empty lines up to the first '{'; both constructors then cut everything after the last ';'.
 * Text between "package" and the first ';' becomes the package, and the rest, starting at its
 * first 'i', becomes the imports. imports() wraps that text in an Identifier, and main prints both
 * results for a file.
 */
package pritevel.utils.tools.javadecl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import pritevel.utils.streams.BufferedFileReader;
import pritevel.utils.tools.javasource.CommentStrippingReader;
import pritevel.utils.reflect3.Identifier;
import pritevel.utils.utils.Debug;

public class PackageHeader
{
    public static boolean debug=false;

    /**
     * These stay empty when the header has no ';'.
     */
    String header="";
    String pkg="";
    String imports="";

    public PackageHeader(InputStream in)
        throws IOException
    {
        CommentStrippingReader lar=new CommentStrippingReader(in);
        BufferedReader br=new BufferedFileReader(lar);
        String s=br.readLine();
        boolean reading=true;
        int index;
        while (reading && s!=null)
        {
            // Everything from the first '{' on, the start of the type body, is ignored, but text
            // before it on that line is kept.
            index=s.indexOf('{');
            if (index!=-1)
            {
                reading=false;
                s=s.substring(0,index);
            }
            if (!s.equals("")) header=header+s+"\n";
            s=br.readLine();
        }
        // Drops trailing text such as "public class A", so "package a.b;\nimport c.D;\npublic
        // class A" keeps only up to "import c.D;".
        index=header.lastIndexOf(';');
        if (index==-1)
        {
            header="";
            return;
        }
        header=header.substring(0,index+1)+"\n";
        imports=header;
        // Without a leading "package", pkg stays empty and the whole header counts as imports.
        if (header.substring(0,7).equals("package"))
        {
            index=header.indexOf(';');
            // Offset 8 skips "package" and one separator, so "package a.b;" gives "a.b".
            pkg=header.substring(8,index);
            imports=header.substring(index+1);
            // Skips whatever precedes the first 'i', such as the newline left before "import".
            if (imports.indexOf('i')!=-1) imports=imports.substring(imports.indexOf('i'));
            // The tokens StringTokenizer yields are rejoined with '.'.
            StringTokenizer tok=new StringTokenizer(pkg);
                pkg=tok.nextToken();
                while (tok.hasMoreTokens())
                {
                    pkg=pkg+"."+tok.nextToken();
                }
            return;
        }
    }

    /**
     * Takes header text directly, without comment stripping or cutting at '{'.
     */
    public PackageHeader(String header)
    {
        if (debug) Debug.println("<"+header+">");
        int index;
        this.header=header;
            index=this.header.lastIndexOf(';');
            if (index==-1)
            {
                this.header="";
                return;
            }
            this.header=this.header.substring(0,index+1)+"\n";
            imports=this.header;
            if (this.header.substring(0,7).equals("package"))
            {
                index=this.header.indexOf(';');
                pkg=this.header.substring(8,index);
                imports=this.header.substring(index+1);
                if (imports.indexOf('i')!=-1) imports=imports.substring(imports.indexOf('i'));
                // Whitespace around the name is dropped, so "package  a.b;" gives "a.b" rather
                // than " a.b".
                StringTokenizer tok=new StringTokenizer(pkg);
                pkg=tok.nextToken();
                while (tok.hasMoreTokens())
                {
                    pkg=pkg+"."+tok.nextToken();
                }
            }
        if (debug) Debug.println("PKG:"+pkg);
        if (debug) Debug.println("IMP:"+imports);
    }

    public String getPackage()
    {
        return pkg;
    }

    /**
     * Shows the raw import text, whereas main prints the Identifier built from it.
     */
    public String describe()
    {
        return "PKG: '"+getPackage()+"'"+"\n"+"IMPS: "+imports;
    }

    public Identifier imports()
    {
        return new Identifier(imports);
    }

    public static void main(String[] args) throws IOException
    {
        FileInputStream fis=new FileInputStream(args[0]);
        PackageHeader ph=new PackageHeader(fis);
        System.out.println("PKG: '"+ph.getPackage()+"'");
        System.out.println("IMPS: "+ph.imports());
    }
}
