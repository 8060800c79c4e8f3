/*
 * Unpacks entries from a zip archive into a folder on disk. open loads the archive, and the public
 * methods choose the entries: all of them, one by exact name, a list of names, or those under a
 * directory name. Each chosen entry goes to _extract_directory or _extract_file, which send its
 * name through _output_file to keep the output inside the base folder. Exceptions are swallowed
 * without logging and show up only as a false result.
 */
package com.drarotra.gcapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GCZipFile
{
    
    private String m_zip_file_name = "";
    /**
     * Null means no archive is open, and every extraction method then returns false.
     */
    private ZipFile m_zip_file = null;
    
    public GCZipFile()
    {
        
    }
    
    public GCZipFile(String zip_file)
    {
        open(zip_file);
    }
    
    public boolean open(String zip_file)
    {
        boolean result = true;
        if (m_zip_file != null)
        {
            // Any archive already held is closed before the new one is opened.
            close();
        }
        m_zip_file_name = zip_file;
        try
        {
            m_zip_file = new ZipFile(zip_file);
        }
        catch(Exception e)
        {
            // On failure nothing is logged; the false result and the null archive are the only
            // signs.
            m_zip_file = null;
            result = false;
        }
        return result;
    }
    
    public void close()
    {
        if (m_zip_file != null)
        {
            try
            {
                m_zip_file.close();
            }
            catch(Exception e)
            {}
            // Cleared even when close throws, so open can be called again.
            m_zip_file = null;
        }
    }
    
    /************************************************************************************************
    **                                  Extraction functions
    ************************************************************************************************/
    
    public boolean extract_all(String extract_to_path)
    {
        boolean result = false;
        if (m_zip_file != null)
        {
            try
            {
                // Entries are handled in archive order. A file entry's missing parent folders are
                // made with it.
                Enumeration<? extends ZipEntry> zenum = m_zip_file.entries();
                while (zenum.hasMoreElements())
                {
                    ZipEntry ze = zenum.nextElement();
                    if (ze.isDirectory())
                    {
                        if (!_extract_directory(ze, extract_to_path))
                        {
                            // Returns false at the first entry that fails, leaving earlier output
                            // on disk.
                            return result;
                        }
                    }
                    else
                    {
                        if (!_extract_file(ze, extract_to_path))
                        {
                            return result;
                        }
                    }
                }
                // An archive with no entries also gives true.
                result = true;
            }
            catch (Exception e)
            {}
        }
        return result;
    }
    
    public boolean extract_file(String file_name, String extract_to_path)
    {
        boolean result = false;
        if (m_zip_file != null)
        {
            try
            {
                // The name must match the stored entry exactly; when no entry matches, result
                // stays false.
                ZipEntry ze = m_zip_file.getEntry(file_name);
                if (ze != null)
                {
                    if (ze.isDirectory())
                    {
                        result = _extract_directory(ze, extract_to_path);
                    }
                    else
                    {
                        result = _extract_file(ze, extract_to_path);
                    }
                }
            }
            catch (Exception e)
            {}
        }
        return result;
    }
    
    public boolean extract_list(List<String> files, String extract_to_path)
    {
        boolean result = false;
        // An empty list gives false.
        if (!files.isEmpty())
        {
            for (Iterator<String> lit = files.iterator(); lit.hasNext();)
            {
                String ifile = lit.next();
                // Stops at the first failing name; earlier files stay extracted.
                if (!extract_file(ifile, extract_to_path))
                {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }
    
    public boolean extract_directory(String dir, String extract_to_path)
    {
        boolean result = false;
        if (m_zip_file == null)
        {
            return result;
        }
        
        try
        {
            ZipEntry ze = m_zip_file.getEntry(dir);
            // A name that is missing, or that names a file, returns false with nothing created.
            if (ze != null && ze.isDirectory())
            {
                // Created under extract_to_path; one that already exists is no failure.
                File zf = _output_file(extract_to_path, dir);
                boolean create_dir_result = zf.mkdirs() || zf.isDirectory();
                if (create_dir_result)
                {
                    // Scans every entry, since zip entries are a flat list.
                    Enumeration<? extends ZipEntry> zenum = m_zip_file.entries();
                    while (zenum.hasMoreElements())
                    {
                        ZipEntry sze = zenum.nextElement();
                        // Skips the directory entry itself, which was created above.
                        if (!ze.getName().equals(sze.getName()))
                        {
                            String ename = sze.getName();
                            // Takes the entries whose names start with dir.
                            if (ename.startsWith(dir))
                            {
                                if (sze.isDirectory())
                                {
                                    if (!_extract_directory(sze, extract_to_path))
                                    {
                                        return result;
                                    }
                                }
                                else
                                {
                                    if (!_extract_file(sze, extract_to_path))
                                    {
                                        return result;
                                    }
                                }
                            }
                        }
                    }
                    result = true;
                }
            }
        }
        catch (Exception e)
        {}
        return result;
    }
    
    /************************************************************************************************
    **                                  Protected functions
    ************************************************************************************************/
    
    protected boolean _extract_file(ZipEntry ze, String extract_to_path)
    {
        boolean result = false;
        try
        {
            File target = _output_file(extract_to_path, ze.getName());
            // Parent folders are made first in case the archive lists a file before its folder, or
            // has no entry for the folder.
            target.getAbsoluteFile().getParentFile().mkdirs();
            InputStream zin = m_zip_file.getInputStream(ze);
            FileOutputStream zout = new FileOutputStream(target);
            // Copies 1024 bytes at a time until read returns -1.
            byte buf[] = new byte[1024];
            while (true)
            {
                int count = zin.read(buf);
                if (count == -1)
                {
                    zout.close();
                    zin.close();
                    result = true;
                    break;
                }
                zout.write(buf, 0, count);
            }
        }
        catch (Exception e)
        {}
        return result;
    }
    
    protected boolean _extract_directory(ZipEntry ze, String extract_to_path)
    {
        try
        {
            File fi = _output_file(extract_to_path, ze.getName());
            // A directory that already exists is no failure.
            return fi.mkdirs() || fi.isDirectory();
        }
        catch (Exception e)
        {}
        return false;
    }
    
    /**
     * Builds the target by string concatenation, so extract_to_path needs a trailing separator to
     * act as a folder. It throws IOException when the canonical target lies outside the base
     * folder.
     */
    private static File _output_file(String extract_to_path, String name) throws IOException
    {
        File target = new File(extract_to_path+name);
        File base;
        if (extract_to_path.length() == 0)
        {
            // An empty path resolves against the working directory.
            base = new File(".");
        }
        else if (extract_to_path.endsWith("/") || extract_to_path.endsWith(File.separator))
        {
            base = new File(extract_to_path);
        }
        else
        {
            // Without a trailing separator the name joins the last component, e.g. "/tmp/x" +
            // "a.txt" gives "/tmp/xa.txt", so "/tmp" is the base.
            base = new File(extract_to_path).getAbsoluteFile().getParentFile();
            if (base == null)
            {
                base = new File(File.separator);
            }
        }
        String base_path = base.getCanonicalPath();
        // The trailing separator keeps "/tmp/x2" from matching the base "/tmp/x".
        String prefix = base_path.endsWith(File.separator) ? base_path : base_path + File.separator;
        String target_path = target.getCanonicalPath();
        // E.g. base "/tmp/x/" with name "../b.txt" resolves to "/tmp/b.txt" and is refused.
        if (!target_path.equals(base_path) && !target_path.startsWith(prefix))
        {
            throw new IOException("Entry is outside of the target directory: "+name);
        }
        return target;
    }
    
}
