package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PznContext;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Keeps per-project classpath data in static tables shared by every caller, and is reached through
 * a single lazily created instance.
 */
public class ClasspathManager {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved." +
            " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final Logger log = LogFactory.getLog(ClasspathManager.class);
    private static final String copyright =
            "Licensed Materials - Property of IBM\n\n" +
                    "5724-B88\n\n" +
                    "© Copyright IBM Corp.  2001, 2002, 2003";

    /**
     * Static, so the entries are shared across all uses of this class.
     */
    private static Hashtable projectClassLoaders = new Hashtable();
    /**
     * Maps a project name to its WAR root path. getWarClasspathURLs reads it.
     */
    private static Hashtable projectWarRoots = new Hashtable();

    private static ClasspathManager classpathManager = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ClasspathManager getInstance() {
        if (classpathManager == null) {
            classpathManager = new ClasspathManager();
        }
        return classpathManager;
    }

    private ClasspathManager() {
    }

    /**
     * Returns an empty array when no WAR root is recorded for the project.
     */
    private URL[] getWarClasspathURLs(String projectName) {
        URL[] warClasspathUrls = new URL[]{};
        String projectWarPath = (String) projectWarRoots.get(projectName);
        if (projectWarPath != null) {
            warClasspathUrls = ClasspathUtils.getWarClasspathUrls(projectWarPath);
        }
        return warClasspathUrls;
    }

    public void resetProjectClassLoader(final PznContext context) {
    }

    public boolean initProjectClassLoader(final PznContext context, String projectName) {

        return false;
    }

    /**
     * Ignores the context and always returns the loader that loaded this class.
     */
    public ClassLoader getRepositoryClassLoader(final PznContext context) {
        return this.getClass().getClassLoader();
    }

    public void removeProjectClassLoaders(String projectName) {
    }

    public void removeProjectClassLoader(String projectName, String projectWarRoot) {
    }

    /**
     * Prefers the thread's context loader. Falls back to this class's loader when the thread has
     * none.
     */
    protected ClassLoader getParentClassLoader(final PznContext context) {
        ClassLoader parentCl = Thread.currentThread().getContextClassLoader();
        if (parentCl == null) parentCl = this.getClass().getClassLoader();
        return parentCl;
    }
        

    /**
     * Static helpers that build a WAR classpath from files on disk.
     */
    public static class ClasspathUtils {
        private static final String copyright =
                "Licensed Materials - Property of IBM\n\n" +
                        "5724-B88\n\n" +
                        "© Copyright IBM Corp.  2001, 2002";


        public static final String MANIFEST_FILE_NAME = "MANIFEST.MF";
        public static final String META_INF_DIR_NAME = "META-INF";
        public static final String WEB_INF_DIR_NAME = "WEB-INF";
        public static final String CLASSES_DIR_NAME = "classes";
        public static final String LIB_DIR_NAME = "lib";

        public static final String ZIP_DOT_EXTENSION = ".zip";
        public static final String JAR_DOT_EXTENSION = ".jar";
        public static final String CLASS_DOT_EXTENSION = ".class";

        /**
         * Returns an array of URLs with each entry on the classpath.  The classpath is constructed of files from the WAR directory.
         * The returned array holds URLs of the following files:
         * <ul><li> warRoot
         * <li> warRoot/WEB-INF/classes
         * <li> jar files in warRoot/WEB-INF/lib
         * <li> jar files represented by each "Class-Path" in the MANIFEST.MF file
         * </ul>
         *
         * @param warRoot the path name to the WAR directory  (ex. 'c:/ibm/websphere/v40/installedapps/myproject.ear/myproject.war')
         * @return the URLs of classpath entries to the WAR
         */
        public static URL[] getWarClasspathUrls(String warRoot) {

            // A file whose URL cannot be formed leaves a null at its index, so the array length
            // always equals the file count.
            ArrayList filesArray = getWarClasspathFiles(warRoot);
            URL[] urlArray = new URL[filesArray.size()];
            for (int i = 0; i < filesArray.size(); i++) {
                try {
                    urlArray[i] = ((File) filesArray.get(i)).toURL();
                } catch (MalformedURLException e) {
                    log.debug("getWarClasspathUrls", e.getLocalizedMessage() + " : " + ((File) filesArray.get(i)).getAbsolutePath());
                }
            }
            return urlArray;
        }


        /**
         * Returns a list of File objects with each file on the classpath.  The classpath is constructed of files from the WAR directory.
         * The returned list holds File objects representing the following files:
         * <ul><li> warRoot
         * <li> warRoot/WEB-INF/classes
         * <li> jar files in warRoot/WEB-INF/lib
         * <li> jar files represented by each "Class-Path" in the MANIFEST.MF file
         * </ul>
         *
         * @param warRoot the path name to the WAR directory  (ex. 'c:/ibm/websphere/v40/installedapps/myproject.ear/myproject.war')
         * @return the File objects of classpath entries to the WAR
         */
        public static ArrayList getWarClasspathFiles(String warRoot) {
            ArrayList classpathFiles = new ArrayList();
            try {
                // A null or blank root yields an empty list.
                if (warRoot == null || warRoot.trim().length() == 0) {
                    return classpathFiles;
                }

                // Appending the trailing separator lets the plain concatenations below form child
                // paths, e.g. "/a/my.war" becomes "/a/my.war/WEB-INF/classes".
                if (!warRoot.endsWith(File.separator)) {
                    warRoot += File.separator;
                }

                File warRootDir = new File(warRoot);

                // Nothing is added unless the root is an existing directory. The order is: root,
                // classes, lib jars, then manifest entries.
                if (warRootDir.isDirectory()) {
                    classpathFiles.add(warRootDir);

                    // Added even when the classes directory does not exist.
                    File classesDir = new File(warRoot + WEB_INF_DIR_NAME + File.separator + CLASSES_DIR_NAME);
                    classpathFiles.add(classesDir);

                    File libDir = new File(warRoot + WEB_INF_DIR_NAME + File.separator + LIB_DIR_NAME);
                    // listFiles returns null when lib is missing or is not a directory.
                    File[] jarFiles = libDir.listFiles(new JarFileFilter());
                    if (jarFiles != null) {
                        for (int jarIdx = 0; jarIdx < jarFiles.length; jarIdx++) {
                            classpathFiles.add(jarFiles[jarIdx]);
                        }
                    }

                    // Reads the WAR root's own META-INF manifest. Relative Class-Path entries
                    // resolve against the root's parent directory, so "x.jar" under
                    // "/apps/my.ear/my.war" becomes "/apps/my.ear/x.jar".
                    File[] manifestClasspathFiles = getManifestFiles(warRootDir);
                    for (int i = 0; i < manifestClasspathFiles.length; i++) {
                        classpathFiles.add(manifestClasspathFiles[i]);
                    }
                }

            } catch (Exception e) {
                // Any exception is printed, and the files collected up to that point are still
                // returned.
                e.printStackTrace();
            }
            return classpathFiles;
        }

        /**
         * Joins the absolute paths with File.pathSeparator and leaves no trailing separator. For
         * example, three files give "a:b:c" on Unix. No files give "".
         */
        public static String getProjectClasspathString(String warRoot) {
            StringBuffer sb = new StringBuffer();
            ArrayList fileArray = getWarClasspathFiles(warRoot);

            for (int i = 0; i < (fileArray.size() - 1); i++) {
                sb.append(((File) fileArray.get(i)).getAbsolutePath() + File.pathSeparator);
            }
            if (fileArray.size() > 0) {
                sb.append(((File) fileArray.get(fileArray.size() - 1)).getAbsolutePath());
            }
            return sb.toString();
        }


        /**
         * Scans the specified file's Jar MANIFEST.MF file (if it exists) and returns an array containing all files 
         * referenced by the "Class-Path" attribute in the "main" section of the MANIFEST.MF file.
         *
         * @param rJarFile_p A File representing either a file directory or a JAR file
         * @return A list of the all File objects in the "Class-Path" property in the specified MANIFEST.MF file
         */
        public static File[] getManifestFiles(File rJarFile_p) {
            ArrayList manifestClasspathFileList = new ArrayList();
            Manifest jarManifest = null;

            // A null or missing file gives an empty array.
            if (rJarFile_p != null && rJarFile_p.exists()) {
                if (rJarFile_p.isDirectory()) {
                    // For a directory, the manifest is read from META-INF/MANIFEST.MF beneath it.
                    File rManifestFile = new File(rJarFile_p + File.separator + META_INF_DIR_NAME + File.separator + MANIFEST_FILE_NAME);
                    if (rManifestFile.exists()) {
                        try {
                            FileInputStream manifestStream = new FileInputStream(rManifestFile);
                            // The stream is closed even if manifest parsing throws.
                            try {
                                jarManifest = new Manifest(manifestStream);
                            } finally {
                                manifestStream.close();
                            }
                            manifestClasspathFileList = getManifestClasspathFiles(jarManifest, rJarFile_p.getParent());
                        } catch (IOException e) {
                            log.debug("getManifestFiles", e.getLocalizedMessage() + " : " + rJarFile_p);
                        }
                    }
                } else {
                    JarFile jarFile = null;
                    try {
                        jarFile = new JarFile(rJarFile_p);
                        // getManifest returns null for a jar without a manifest. That case yields
                        // no entries. The jar is closed even if reading the manifest throws.
                        try {
                            Manifest manifest = jarFile.getManifest();
                            if (manifest != null) {
                                manifestClasspathFileList = getManifestClasspathFiles(manifest, rJarFile_p.getParent());
                            }
                        } finally {
                            jarFile.close();
                        }
                    } catch (IOException e) {
                        log.debug("getManifestFiles", e.getLocalizedMessage() + " : " + rJarFile_p);
                    }
                }
            }

            return (File[]) manifestClasspathFileList.toArray(new File[0]);
        }

        protected static ArrayList getManifestClasspathFiles(Manifest manifest_p, String parentDirName_p) {
            ArrayList manifestClasspathFileList = new ArrayList();

            // Only the main section's Class-Path is read. Per-entry sections are ignored.
            String classPathAttr = manifest_p.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPathAttr != null) {

                StringTokenizer tokenizer = null;
                // Class-Path entries are separated by single spaces.
                tokenizer = new StringTokenizer(classPathAttr, " ");
                String classPathToken = null;
                while (tokenizer.hasMoreTokens()) {
                    classPathToken = tokenizer.nextToken();
                    // The normalized copy is used for the absolute-path test below and, less its protocol, as the path.
                    String tokenValue = classPathToken.replace(File.separatorChar, '/');

                    // Strip off protocol name, if present.
                    int index = tokenValue.indexOf(":");
                    // Drops everything up to the first colon, e.g. "file:/opt/x.jar" gives
                    // "/opt/x.jar", and "c:/lib/x.jar" gives "/lib/x.jar".
                    if (index != -1) {
                        tokenValue = tokenValue.substring(index + 1);
                    }

                    // Absolute entries are used as given; relative ones are resolved against the parent directory.
                    String filePath;
                    if (tokenValue.length() > 0 && tokenValue.charAt(0) == '/') {
                        // A protocol such as "file:" is left out of the File's path; a token with a
                        // one-letter drive such as "c:" is used unmodified.
                        filePath = (index > 1) ? tokenValue : classPathToken;
                    } else {
                        // Example: parent "/apps/my.ear" and token "lib/a.jar" give
                        // "/apps/my.ear/lib/a.jar".
                        filePath = parentDirName_p + File.separator + classPathToken;
                    }

                    File file = new File(filePath);
                    try {
                        // The canonical form resolves ".." and "." segments. If that fails, the
                        // plain path is kept.
                        file = file.getCanonicalFile();
                    } catch (Exception e) {
                        // Use original "file" reference.
                    }
                    manifestClasspathFileList.add(file);
                }
            }


            return manifestClasspathFileList;
        }


        /**
         * Private utility class.
         */
        private static class JarFileFilter implements FileFilter {
            /**
             * Checks if the specified file's path ends with ".jar".
             *
             * @param file A File to test
             * @return true if the given file's path ends with ".jar"; otherwise, false.
             */
            public boolean accept(File file) {
                // The match is case-sensitive, so ".JAR" files are skipped. ".zip" files are also
                // not accepted here.
                return (file.getAbsolutePath().endsWith(".jar"));
            }
        }
    }
}
