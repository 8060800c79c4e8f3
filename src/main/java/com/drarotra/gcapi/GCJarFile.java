/*
 * Extracts entries from a JAR archive onto disk: open loads the archive, and the public extract
 * methods pick entries by walking the whole archive, by exact name or by name prefix. They then
 * pass each entry to _extract_directory or _extract_file. Both helpers resolve the output path
 * through _output_file, which refuses paths that would land outside the chosen base folder. The
 * open archive is the only shared state, so open must succeed before any extraction. Every method
 * reports failure as false and logs the exception through GCLogging.
 */
package com.drarotra.gcapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class GCJarFile
{
    
    /**
     * Holds the last path given to open, and it is set even when that open fails.
     */
    private String m_jar_file_name = "";
    /**
     * Null means no archive is open, and every extraction method then returns false without
     * touching disk.
     */
    private JarFile m_jar_file = null;
    
    public GCJarFile()
    {
        
    }
    
    public GCJarFile(String jar_file)
    {
        // A failed open is only logged here, so callers learn of it only when later extraction
        // calls return false.
        open(jar_file);
    }
    
    public boolean open(String jar_file)
    {
        boolean result = true;
        // Opening again first closes the archive already held, so its handle is released.
        if (m_jar_file != null)
        {
            close();
        }
        m_jar_file_name = jar_file;
        try
        {
            m_jar_file = new JarFile(jar_file);
        }
        catch(Exception e)
        {
            GCLogging.log_error("GCJarFile Exception when opening. Exception:"+e.toString());
            // Left null so that later extraction calls return false at once.
            m_jar_file = null;
            result = false;
        }
        return result;
    }
    
    public void close()
    {
        if (m_jar_file != null)
        {
            try
            {
                m_jar_file.close();
            }
            catch(Exception e)
            {
                GCLogging.log_error("GCJarFile Exception when closing. Exception:"+e.toString());
            }
            // Cleared even when close throws, so the object counts as closed and can be opened
            // again.
            m_jar_file = null;
        }
    }
    
    /************************************************************************************************
    **                                  Extraction functions
    ************************************************************************************************/
    
    public boolean extract_all(String extract_to_path)
    {
        boolean result = false;
        if (m_jar_file != null)
        {
            try
            {
                // Entries are handled in archive order. A file entry's missing parent folders are
                // made with it.
                Enumeration<? extends ZipEntry> zenum = m_jar_file.entries();
                while (zenum.hasMoreElements())
                {
                    ZipEntry ze = zenum.nextElement();
                    if (ze.isDirectory())
                    {
                        if (!_extract_directory(ze, extract_to_path))
                        {
                            // Stops at the first entry that fails and returns false; entries
                            // written before it stay on disk.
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
                // True only after every entry was handled, so an archive with no entries also
                // gives true.
                result = true;
            }
            catch (Exception e)
            {
                GCLogging.log_error("GCJarFile Exception when extracting all. Exception:"+e.toString());
            }
        }
        return result;
    }
    
    public boolean extract_file(String file_name, String extract_to_path)
    {
        boolean result = false;
        if (m_jar_file != null)
        {
            try
            {
                // file_name must match the stored entry name exactly, e.g. "assets/a.txt"; when no
                // entry matches, result stays false.
                ZipEntry ze = m_jar_file.getEntry(file_name);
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
            {
                GCLogging.log_error("GCJarFile Exception when extracting file:"+file_name+". Exception:"+e.toString());
            }
        }
        return result;
    }
    
    public boolean extract_list(List<String> files, String extract_to_path)
    {
        boolean result = false;
        // An empty list returns false rather than true.
        if (!files.isEmpty())
        {
            for (Iterator<String> lit = files.iterator(); lit.hasNext();)
            {
                String ifile = lit.next();
                // Stops at the first name that fails; files extracted before it remain on disk.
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
        if (m_jar_file == null)
        {
            GCLogging.log_debug("");
            return result;
        }
        
        try
        {
            // Only an entry that is itself a directory is accepted; any other name returns false
            // with nothing created.
            ZipEntry ze = m_jar_file.getEntry(dir);
            if (ze != null && ze.isDirectory())
            {
                // The directory is made under extract_to_path; one that already exists is no
                // failure.
                File zf = _output_file(extract_to_path, dir);
                boolean create_dir_result = zf.mkdirs() || zf.isDirectory();
                if (create_dir_result)
                {
                    // The whole archive is scanned because zip entries are a flat list with no
                    // tree to walk.
                    Enumeration<? extends ZipEntry> zenum = m_jar_file.entries();
                    while (zenum.hasMoreElements())
                    {
                        ZipEntry sze = zenum.nextElement();
                        // Skips the directory entry itself, since it was created above.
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
                    // True only when every matching entry was written, including when the
                    // directory has no entries under it.
                    result = true;
                }
            }
        }
        catch (Exception e)
        {
            GCLogging.log_error("GCJarFile Exception when extracting directory:"+dir+". Exception:"+e.toString());
        }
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
            // The output path is checked before any folder is made or any byte is written.
            File target = _output_file(extract_to_path, ze.getName());
            // Parent folders are made first because an archive may list a file before its
            // directory entry, or leave that entry out.
            target.getAbsoluteFile().getParentFile().mkdirs();
            InputStream zin = m_jar_file.getInputStream(ze);
            FileOutputStream zout = new FileOutputStream(target);
            // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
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
        {
            // Any I/O error, or a path outside the base folder, leaves result false.
            GCLogging.log_error("GCJarFile Exception when extracting file:"+ze.getName()+". Exception:"+e.toString());
        }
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
        {
            GCLogging.log_error("GCJarFile Exception when extracting directory:"+ze.getName()+". Exception:"+e.toString());
        }
        return false;
    }
    
    /**
     * Joins extract_to_path and the entry name by plain string concatenation, so extract_to_path
     * needs a trailing separator to act as a folder. It then compares canonical paths and throws
     * IOException when the target would leave the base folder.
     */
    private static File _output_file(String extract_to_path, String name) throws IOException
    {
        // E.g. "/data/out/" + "a/b.txt" gives "/data/out/a/b.txt".
        File target = new File(extract_to_path+name);
        File base;
        if (extract_to_path.length() == 0)
        {
            // An empty path puts entries relative to the working directory.
            base = new File(".");
        }
        else if (extract_to_path.endsWith("/") || extract_to_path.endsWith(File.separator))
        {
            base = new File(extract_to_path);
        }
        else
        {
            // With no trailing separator the name is added to the last component, e.g. "/data/out"
            // + "a.txt" gives "/data/outa.txt", so the folder that holds it is "/data".
            base = new File(extract_to_path).getAbsoluteFile().getParentFile();
            if (base == null)
            {
                // A path with no parent folder uses the root as its base.
                base = new File(File.separator);
            }
        }
        String base_path = base.getCanonicalPath();
        // The added separator stops a sibling such as "/data/out2" from passing as inside
        // "/data/out".
        String prefix = base_path.endsWith(File.separator) ? base_path : base_path + File.separator;
        String target_path = target.getCanonicalPath();
        // E.g. base "/data/out/" with name "../x.txt" canonicalizes to "/data/x.txt", which is
        // neither the base nor under the prefix, so the entry is refused.
        if (!target_path.equals(base_path) && !target_path.startsWith(prefix))
        {
            throw new IOException("Entry is outside of the target directory: "+name);
        }
        return target;
    }
    
}
