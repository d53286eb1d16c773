package com.huawei.ability.storage;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

/**
 * Interface for file system access.
 */
public interface FileHandler {

    /**
     * Get file system roots
     *
     * @return
     * @throws SecurityException
     */
    Vector getRoots() throws SecurityException;

    /**
     * get File and folder for a path
     *
     * @param path
     * @return
     * @throws SecurityException
     */
    Array getFileList(String path, Array fileList) throws SecurityException;

    /**
     * get Folder list for a path
     *
     * @param path
     * @return
     */
    Vector getFolderList(String path) throws SecurityException;

    /**
     * get File list for a path
     *
     * @param path
     * @return
     * @throws SecurityException
     */
    Vector getFilesList(String path) throws SecurityException;

    /**
     * Create a Folder
     *
     * @param path
     * @return
     * @throws SecurityException
     */
    boolean createFolder(String path) throws SecurityException;

    /**
     * Delete Object of the file or Directory
     *
     * @param path
     * @return
     * @throws SecurityException
     */
    boolean delFileORDirectory(String path) throws SecurityException;

    /**
     * Write a file from a byte array.
     *
     * @param path
     * @param bytes
     * @return
     * @throws SecurityException
     */
    boolean writeFile(String path, byte bytes[])
            throws SecurityException;

    /**
     * Read file data
     *
     * @param path
     * @return
     */
    byte[] readFileArray(String path) throws SecurityException;

    /**
     * get Inputstream for a Fileconnection
     *
     * @param fc
     * @return
     * @throws SecurityException
     */
    InputStream readFileStream(FileConnection fc) throws SecurityException;

    /**
     * get file or directory freesize
     *
     * @param path
     * @return
     * @throws SecurityException
     */
    long getFreeSize(String path) throws SecurityException;

    /**
     * Get a file connection for a file or directory.
     *
     * @param path
     * @return file
     * @throws SecurityException
     */
    FileConnection getFileConnection(String path) throws SecurityException;

    /**
     * Judge wether a path is exists.
     *
     * @param path
     * @return
     * @throws SecurityException
     */
    boolean isExist(String path) throws SecurityException;

    /**
     * System root.
     *
     * @return
     */
    String getRoot();

    /**
     * Set root.
     *
     * @param root
     */
    void setRoot(String root);

    /**
     * write file from end by path.
     *
     * @param btyes
     * @param path
     * @return
     * @throws SecurityException
     */
    boolean writeFileFormEnd(String path, byte[] btyes)
            throws SecurityException;

    /**
     * write common file from end by path.
     *
     * @param btyes
     * @param path
     * @return
     * @throws SecurityException
     */
    int writeCommenFileFormEnd(String path, byte[] btyes)
            throws SecurityException;

    /**
     * get link file root path.
     *
     * @return
     * @throws SecurityException
     */
    String getAndCreateFileRoot() throws SecurityException;
}
