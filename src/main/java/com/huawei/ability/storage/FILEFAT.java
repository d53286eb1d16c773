/*
 * Keeps a small allocation table on disk that maps storage keys to a status flag, and lays out
 * each key's files under one root folder through the Java ME FileConnection API. Construction
 * finds or creates that root, creates the type subfolders and loads the table, then removes any
 * entry still marked as in progress. Adds and deletes mark the entry as in progress, rewrite the
 * table file, change the files, then mark the entry done or drop it and rewrite the table again.
 * The shared fields bFull and bError carry the outcome of the last file write or delete back to
 * the public calls, which turn them into StorageConstant codes. A second group of public helpers
 * reads, writes, lists and deletes arbitrary file URLs.
 */
package com.huawei.ability.storage;

import com.huawei.ability.utils.StringProcess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class FILEFAT implements StorageHandler, FileHandler{
	/**
	 * Keys that start with this prefix are left out of list().
	 */
	public static String resId = "000_t";
	/**
	 * Built by the one-argument constructor, which only resolves fileRoot; that constructor
	 * neither creates the subfolders nor creates the widgets table.
	 */
	private static FileHandler fileInstance = new FILEFAT(1);
	/**
	 * Built by the no-argument constructor, which runs initFAT, so this instance has the folders
	 * and the loaded table.
	 */
	private static StorageHandler instance = new FILEFAT();
	/**
	 * Set by readFile, saveFile, saveHiddenFile and delFileORDir when an exception occurs; cleared
	 * at the start of each add and by a delFileORDir call that succeeds, then read to build return
	 * codes.
	 */
	private boolean bError;
	/**
	 * Set when a save finds less free space than the data length; cleared at the start of each add
	 * and by a delFileORDir call that succeeds.
	 */
	private boolean bFull;
	/**
	 * Flag stored while an add or delete is under way; a loaded entry that still has it is queued
	 * in errVector and removed by checkout.
	 */
	private String flagOperating = "1";
	private String flagDone = "0";
	private String rootFileName = "IDMAPPS";
	/**
	 * File directly under fileRoot that holds the serialized table.
	 */
	private String fatFileName = "fat";
	private String fileSign = "/";
	/**
	 * Stays null when no location can be created or a SecurityException is thrown; StringBuffer
	 * then appends the text "null" to every path built from it.
	 */
	private String fileRoot = null;
	/**
	 * Maps a plain key, or "key:type" for typed entries, to flagOperating or flagDone.
	 */
	private Hashtable widgets = null;
	private Vector errVector = null;

	/**
	 * 构造函数
	 */
	private FILEFAT() {
		initFAT();
	}

	/**
	 * 构造函数
	 */
	private FILEFAT(int num) {
		// A SecurityException is swallowed, which leaves fileRoot null.
		try{
		    fileRoot = getAndCreateFileRoot();
		}catch(SecurityException e){
			
		}
	}
	/**
	 * Resolves the root, creates the subfolders and the test file, then loads the table;
	 * formatStorage runs it again after wiping the root.
	 */
	private void initFAT(){
		try{
			fileRoot = getAndCreateFileRoot();
		}catch(SecurityException e){
			
		}
	    // A trailing "/" makes FileConnection treat the URL as a directory; these folders cover
	    // every type checkType accepts, plus download and xml.
	    creatDIR(new StringBuffer().append(fileRoot).append("wgt").append(fileSign).toString());
	    creatDIR(new StringBuffer().append(fileRoot).append("zip").append(fileSign).toString());
	    creatDIR(new StringBuffer().append(fileRoot).append("json").append(fileSign).toString());
	    creatDIR(new StringBuffer().append(fileRoot).append("temp").append(fileSign).toString());
	    creatDIR(new StringBuffer().append(fileRoot).append("download").append(fileSign).toString());
	    creatDIR(new StringBuffer().append(fileRoot).append("xml").append(fileSign).toString());
	    creatDIR(new StringBuffer().append(fileRoot).append("data").append(fileSign).toString());
	    // No trailing "/", so createFolder deletes and recreates an empty file named test;
	    // getAvailableSize queries free space through that file.
	    createFolder(new StringBuffer().append(fileRoot).append("test").toString());
	    
	    widgets = new Hashtable();
		errVector = new Vector();
    	// readFile returns null when the table file is absent, so a fresh root starts with an
    	// empty table.
    	byte[] data = readFile(new StringBuffer().append(fileRoot).append(fatFileName).toString());
		if (data != null) {
			byteArray2FAT(data);
			if (errVector != null) {
				if (errVector.size() > 0) {
					// checkout calls delete for each interrupted entry, and each delete rewrites
					// the table file.
					checkout();
				}
			}
		}
	}
	
	/**
	 * 读文件。
	 * @param root
	 * @return
	 */
	private byte[] readFile(String root) {
		// Reads the whole file into an array sized from fileSize(). On an exception bError is set
		// and the array may already be allocated, so callers check bError as well as null.
		byte[] data = null;
		FileConnection file = null;
		InputStream is = null;
		try {
			file = (FileConnection) Connector.open(root);
			if (file.exists()) {
				is = file.openInputStream();
				data = new byte[(int) file.fileSize()];
				new DataInputStream(is).readFully(data);
			}
			bError = false;
		} catch (Exception e) {
			bError = true;
		}finally{
			close(file,null,is);
		}
		return data;
	}
	
	/**
	 * 创建根目录。
	 * @return
	 * @throws SecurityException
	 */
	public String getAndCreateFileRoot() throws SecurityException{
		// Tries three sources in order and keeps the first that works: each drive root, then the
		// photos directory from a system property, then each first-level folder of each drive
		// root. Returns null if every attempt fails.
		String root = null;
		Vector temp = null;
		
		//从系统中获取所有存储的根目录
		Vector fileRoots = new Vector();
		Enumeration roots = FileSystemRegistry.listRoots();
		while(roots.hasMoreElements()){
			String tempPath = (String) roots.nextElement();
			// isDriveRoot only looks for a colon, so "C:/" is accepted and "root1/" is not.
			if(isDriveRoot(tempPath)){
				fileRoots.addElement(tempPath);
			}
		}

		//在系统根目录下创建，失败时从系统属性中获取存储根目录。
		root = createFileRoot(fileRoots);
		if(root == null){
			String temp1 = System.getProperty("fileconn.dir.photos");
			if(temp1 != null){
				if(temp1.length() > 8 && temp1.startsWith("file:///")){
					temp1 = temp1.substring(8);
				}
				temp = new Vector();
				temp.addElement(temp1);
				root = createFileRoot(temp);
			}
			
			if(root == null){
				//获取存储根目录
				for(int i = 0; i < fileRoots.size(); i++){
					String tempRoot = (String) fileRoots.elementAt(i);
					Vector subFileRoots = getFolderList(new StringBuffer().append("file:///").append(tempRoot).toString());
					root = createFileRoot(subFileRoots); 
					if(root != null){
						break;
					}
				}
			}
		}				
		return root;
	}
	
	/**
	 * 从系统中获取所有存储的根目录创建Widget根目录。
	 * @param fileRoots
	 * @return
	 */
	private String createFileRoot(Vector fileRoots){
		String root = null;
		FileConnection file = null;
		for(int i = 0; i < fileRoots.size(); i++){
			String tempRoot = (String)fileRoots.elementAt(i);
			try {
				if(tempRoot.toLowerCase().equals("c:/")){
					tempRoot = new StringBuffer().append(tempRoot).append("data/").toString();
				}
				file = (FileConnection) Connector.open(new StringBuffer().append("file:///").append(tempRoot).append(rootFileName).append(fileSign).toString());
				if (!file.exists()) {
					file.mkdir();
				}
				// root is set only after open and mkdir have succeeded, so a candidate that threw
				// leaves it null.
				root = new StringBuffer().append("file:///").append(tempRoot).append(rootFileName).append(fileSign).toString();
				break;
			} catch (Exception e) {
			}finally{
				close(file, null, null);
			}
		}
		return root;
	}
	
	/**
	 * 创建文件夹
	 */
	private void creatDIR(String dir)
	{
	   // Creates a single directory level if it is absent and ignores every error.
	   FileConnection file = null;
	   try
	   {
		   file = (FileConnection)Connector.open( dir);
		    if(!file.exists())
		    {
			    file.mkdir();
		    }
	   }
	   catch(Exception e)
	   {
	   }finally{
		   close(file, null, null);
	   }
	}

	public void createMulDir(String filedir){
		// 判断是否是带盘符的路径
		if (filedir.length() > 8 && filedir.startsWith("file:///")) {
			filedir = filedir.substring(8);
		}
		String newDir = "file:///";
		StringBuffer buf = new StringBuffer(newDir);
		while (true) {
			int index = filedir.indexOf("/");
			if (index == -1)
				break;
			buf.append(filedir.substring(0, index + 1));
			filedir = filedir.substring(index + 1);
			// 如果该目录不存在，则创建
			FileConnection file = null;
			try {
				file = (FileConnection) Connector.open(buf.toString());
				if (!file.exists()) {
					file.mkdir();
				}
			} catch (Exception e) {
			} finally {
				close(file, null, null);
			}
		}
	}

	/**
	 * 描述：获取StorageHandler实例。
	 */
	public final static StorageHandler getDefaultStorageHandler(){
		return instance;
	}
	
	public final static FileHandler getDefaultFileHandler(){
		return fileInstance;
	}
	
	/**
	 * 清理widget，主要是清除保存时的异常情况
	 */
	private void checkout(){
		// Each interrupted key is deleted, which removes its files and its table entry.
		int size = errVector.size();
		for(int i = 0; i < size; i++){
		    String key = (String) errVector.elementAt(i);
			//从错误Vector中拿出widgetid可能还带类型比如"001:share",包含":"符号，关键字中只能有一个":"符号，该符号作为前面是key后面是类型的分割符
		    if(key.indexOf(":") > -1)
		    {
		    	// Splits "key:type" at the colon, e.g. "001:zip" becomes delete("001","zip"). That
		    	// path goes through checkType, which throws IllegalArgumentException for any type
		    	// other than wgt, zip, data, json or temp.
		    	Vector st = StringProcess.split(key,":");
			    delete(st.elementAt(0).toString(),st.elementAt(1).toString());
		    }
		    else
		    {
		    	delete(key);
		    }
		}
	}

	/**
	 * 描述： 把fat内存数组转化成fat对像Hashtable。
	 */
	private void byteArray2FAT(byte[] data){
		// The format is repeated pairs of writeUTF strings, key then flag, with no count. For
		// example ("a","0") is stored as bytes 00 01 61 00 01 30.
		if(data != null){
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			while(true)
			{
				try{
					String key = dis.readUTF();
					String flag = dis.readUTF();
					if (flag.equals(flagOperating)) {
						errVector.addElement(key);
					}
					widgets.put(key, flag);
				}
				catch(EOFException e)
				{
		            // End of data stops the loop, and so does any other read error; pairs already
		            // read stay in the table.
		            break;
				}
				catch(Exception e)
				{
		            break;
				}finally{
					close(null,null,dis);
				}
			}
			close(null,null,bais);
		}
	}

	/**
	 * 描述： 把fat对像Hashtable转化成fat内存数组。
	 */
	private byte[] fat2ByteArray(){
		// Entries are written in Hashtable enumeration order, so the byte order is not stable
		// between writes. Returns null on an exception, and updateFAT then skips writing.
		byte[] ret = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(baos);

		Enumeration e = widgets.keys();
		try {
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				dos.writeUTF(key);
				String flag = (String) widgets.get(key);
				dos.writeUTF(flag);
			}
			ret = baos.toByteArray();
		} catch (Exception ex) {
		}finally{
			close(null,dos,null);
			try {
				baos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 描述：增加。
	 */
	public int add(String key, Hashtable table) {
		// addProcess picks the layout: a table with one entry is saved as a single file, and a
		// larger table becomes a directory.
		return addProcess(key,table);
	}
	
	/**
	 * 描述：增加。
	 */
	public int add(String key, String type, Hashtable table) {
		// checkType throws before anything on disk or in the table is touched.
		checkType(type);
		return addProcess(key,type,table);
	}
	
	/**
	 * 描述：增加。
	 */
	public int add(Savable st) {
		// Exceptions from the Savable are swallowed; a null key or table then gives STORAGE_ERROR.
		String key = null;
		Hashtable table = null;
		if(st != null){
			try {
				key = st.getKey();
				table = st.getSubKeyAndData();
			} catch (Exception e) {
			}
		}
		return ((key == null) || (table == null)) ? StorageConstant.STORAGE_ERROR : add(key,table);
	}

	/**
	 * 描述：删除。
	 */
	public int delete(String key) {
		return delProcess(key);
	}

	
	/**
	 * 描述：删除。
	 */
	public int delete(String key, String type) {
		checkType(type);
		return delProcess(key,type);
	}

	public int delete(Savable st) {
		String key = st.getKey();
		return delete(key);
	}

	/**
	 * 描述：获取。
	 */
	public byte[] get(String key , String subKey) {
		// Returns null unless the key is in the table. When subKey equals key the entry is a
		// single file at fileRoot+key, which matches how addProcess saves a one-entry table;
		// otherwise the file is fileRoot+key/subKey.
		byte[] data = null;
		if (widgets.containsKey(key)) {
			if(key.equals(subKey)){
				data = readFile(new StringBuffer().append(fileRoot).append(key).toString());
			}else{
		        data = readFile(new StringBuffer().append(fileRoot).append(key).append(fileSign).append(subKey).toString());
			}
		}
		return data;
	}
	
	/**
	 * 描述：获取。
	 */
	public byte[] get(String key,String type, String subKey) {
		// wgt entries are directories, read at fileRoot/wgt/key/subKey; every other type is a
		// single file at fileRoot/type/key, and subKey is ignored.
		checkType(type);
		byte[] data = null;
		String newKey = new StringBuffer().append(key).append(":").append(type).toString();
		if (widgets.containsKey(newKey)) {
			if (type.equals("wgt")) {
				data = readFile(new StringBuffer().append(fileRoot).append(type).append(fileSign).append(key).append(fileSign).append(subKey).toString());
			} else {
				data = readFile(new StringBuffer().append(fileRoot).append(type).append(fileSign).append(key).toString());
			}
		}
		return data;
	}

	/**
	 * 描述：获取。
	 */
	public int get(Savable st) {
		// Fills each sub-key of the Savable's table with its bytes. setData is called only when
		// every read succeeded; readFile resets bError on each call, so the check reflects the
		// read just made.
		int i;
		String key = st.getKey();
		if (widgets.containsKey(key)) {
			Hashtable table = st.getSubKeyAndData();
			Enumeration e = table.keys();
			boolean failed = false;
			while (e.hasMoreElements()) {
				String subKey = (String) e.nextElement();
				byte[] data = get(key,subKey);
				if (bError || data == null) {
					failed = true;
				} else {
					table.put(subKey, data);
				}
			}
			if (failed) {
				i = StorageConstant.STORAGE_ERROR;
			} else {
				st.setData(table);
				i = StorageConstant.STORAGE_OK;
			}
		}else{
			i = StorageConstant.STORAGE_NOTFOUND;
		}
		return i;
	}
	
	
	/*
	 *说明：检查剩余空间是否足够保存数据
	*/	
	private boolean preaddProcess(String key,Hashtable table)
	{
		// Estimates the bytes needed as the key length plus one, plus the length of every value,
		// starting from -1. For key "abc" with values of 10 and 20 bytes: -1+4+30 = 33.
		long dataSize  = -1;
		dataSize += (new StringBuffer().append(key).append("1").toString().length());
	    Enumeration e = table.keys();
	    
	    //求出数据文件的大小
	    while(e.hasMoreElements())
	    {
	    	String filename = (String)e.nextElement();
	    	byte[] buf = (byte[]) table.get(filename);
	    	dataSize += buf.length;
	    }
	    // Free space is always taken from the wgt folder. getFreeSize returns -1 when that folder
	    // is missing, so the check fails and the add reports STORAGE_FULL.
	    long avabaleSize = getFreeSize(new StringBuffer().append(fileRoot).append("wgt").append(fileSign).toString());
	    if(avabaleSize>dataSize)
	    {
	    	return  true;
	    }
	    else
	    {
	    	return  false;
	    }
	}

	/**
	 * 增加进程。
	 * @param key
	 * @param table
	 * @return
	 */
	private int addProcess(String key, Hashtable table) {
		// Order matters: the entry is marked in progress and the table written before any file
		// changes, so an interrupted add is cleaned up by checkout on the next start.
		try{
			if(!preaddProcess(key,table))
			{
	            return StorageConstant.STORAGE_FULL;
			}
	        // Flags are reset so the return code reflects only this add's writes.
	        bFull = false;
	        bError = false;
	        addPre(key);
	        
		    widgets.put(key, flagOperating);
		    updateFAT();
	        // A one-entry table must be keyed by the key itself; its value is saved as the file
	        // fileRoot+key.
	        if (table.size() == 1) {
			    byte[] data = (byte[]) table.get(key);
		        saveFile(new StringBuffer().append(fileRoot).append(key).toString(), data);
	        }else{
	        	saveFileORDir(key, table);
	        }
		    widgets.put(key, flagDone);
		    updateFAT();
		    // STORAGE_FULL takes precedence over STORAGE_ERROR.
		    if(bFull){
		    	return StorageConstant.STORAGE_FULL;
		    }else if(bError){
		    	return StorageConstant.STORAGE_ERROR;
			}else{
				return StorageConstant.STORAGE_OK;
			}
		}catch(Exception e){
			return StorageConstant.STORAGE_ERROR;
		}
	}

	/**
	 * 增加进程。
	 * @param key
	 * @param type
	 * @param table
	 * @return
	 */
	private int addProcess(String key, String type, Hashtable table) {
		// The table entry is "key:type". The file layout depends on the type: wgt is a directory
		// wgt/key/, data is a file data/key, temp is a hidden file temp/key, and zip or json is a
		// file type/key. Every type except wgt uses the value stored under key.
		String newKey = new StringBuffer().append(key).append(":").append(type).toString();
		if(!preaddProcess(newKey,table))
		{
            return StorageConstant.STORAGE_FULL;
		}
        bFull = false;
        bError = false;
        addPre(key,type);
        widgets.put(newKey, flagOperating);
        updateFAT();
        if(type.equals("wgt")){
        	// saveFileORDir adds fileRoot itself, so only the relative part is passed.
        	saveFileORDir(new StringBuffer().append("wgt").append(fileSign).append(key).toString(), table);
		}else if(type.equals("data")){
			byte[] data = (byte[]) table.get(key);
			saveFile(new StringBuffer().append(fileRoot).append("data").append(fileSign).append(key).toString(), data);
		}else{
			if (type.equals("temp")) {
				byte[] data = (byte[]) table.get(key);
				saveHiddenFile(new StringBuffer().append(fileRoot).append("temp").append(fileSign).append(key).toString(), data);
			} else {
				byte[] data = (byte[]) table.get(key);
				saveFile(new StringBuffer().append(fileRoot).append(type).append(fileSign).append(key).toString(), data);
			}
		}
        widgets.put(newKey, flagDone);
        updateFAT();
        return bFull ? StorageConstant.STORAGE_FULL : (bError ? StorageConstant.STORAGE_ERROR : StorageConstant.STORAGE_OK);
	}

	/**
	 * 描述：增加预过程。
	 */
	private void addPre(String key){
		// Deleting the old entry first means sub-files from an earlier add do not survive a new
		// one.
		if(widgets.containsKey(key)){
			delete(key);
			widgets.remove(key);
		}
	}
	
	/**
	 * 描述：增加预过程。
	 */
	private void addPre(String key , String type){
		String newKey = new StringBuffer().append(key).append(":").append(type).toString();
		if(widgets.containsKey(newKey)){
			delete(key,type);
			widgets.remove(newKey);
		}
	}

	/**
	 * 描述：删除进程。
	 */
	private int delProcess(String key){
		// Marks the entry, writes the table, removes the files recursively, drops the entry and
		// writes the table again. A delFileORDir call that succeeds clears both flags, so the code
		// is usually STORAGE_OK.
		int i;
		if (widgets.containsKey(key)) {
			widgets.put(key, flagOperating);
			updateFAT();
		    delFileORDir(new StringBuffer().append(fileRoot).append(key).toString());
			widgets.remove(key);
			updateFAT();
			i =  bFull?StorageConstant.STORAGE_FULL:(bError?StorageConstant.STORAGE_ERROR:StorageConstant.STORAGE_OK);
		}else{
			i = StorageConstant.STORAGE_NOTFOUND;
		}
		return i;
	}

	/**
	 * 描述：删除进程。
	 */
	private int delProcess(String key , String type){
		String newKey = new StringBuffer().append(key).append(":").append(type).toString();
		int i;
		if (widgets.containsKey(newKey)) {
			widgets.put(newKey, flagOperating);
			updateFAT();
			// For wgt this removes the whole directory wgt/key/; for other types it removes the
			// single file.
			delFileORDir(new StringBuffer().append(fileRoot).append(type).append(fileSign).append(key).toString());
			widgets.remove(newKey);
			updateFAT();
			i =  bFull?StorageConstant.STORAGE_FULL:(bError?StorageConstant.STORAGE_ERROR:StorageConstant.STORAGE_OK);
		}else{
			i = StorageConstant.STORAGE_NOTFOUND;
		}
		return i;
	}

	/**
	 * 描述：更新FAT。
	 */
	private void updateFAT(){
		// The whole table is rewritten on every change; saveFile deletes the old table file first.
		byte[] data = fat2ByteArray();
		if(data != null){
			saveFile(new StringBuffer().append(fileRoot).append(fatFileName).toString(), data);
		}
	}

	/**
	 * 描述：保存文件。
	 */
	private void saveFileORDir(String key, Hashtable table){
		// Creates fileRoot+key/, then writes each sub-key as a file under it. Names with a parent
		// segment are skipped, so writes stay inside that folder.
		String root = new StringBuffer().append(fileRoot).append(key).append(fileSign).toString();
		creatDIR(root);
	    Enumeration e = table.keys();
	    while(e.hasMoreElements())
	    {
	    	String filename = (String)e.nextElement();
	    	if (hasParentSegment(filename)) {
	    		continue;
	    	}
	    	// Creates each intermediate folder; the search starts at index 1, so a leading "/" is
	    	// not treated as a separator. For "img/icons/a.png" it creates img/ and then
	    	// img/icons/ before the file is written.
	    	for ( int pos = filename.indexOf(fileSign,1);	pos != -1;	pos = filename.indexOf(fileSign,pos+1)){
				String dirName = filename.substring(0,pos);
				creatDIR(new StringBuffer().append(root).append(dirName).append(fileSign).toString());
			}
	    	byte[] buf = (byte[]) table.get(filename);
	    	saveFile(new StringBuffer().append(root).append(filename).toString(), buf);
	    }
	}

	/**
	 * 描述：判断相对路径中是否含有指向上级目录的部分。
	 */
	private boolean hasParentSegment(String name) {
		// Maps backslashes to "/" and checks each segment, ignoring case, against ".." and its
		// percent-encoded forms; "a/%2E%2e/b" returns true. The loop runs while start <= length,
		// so a trailing empty segment is also checked before start passes the end.
		String path = name.replace('\\', '/');
		int start = 0;
		while (start <= path.length()) {
			int end = path.indexOf('/', start);
			if (end == -1) {
				end = path.length();
			}
			String seg = path.substring(start, end).toLowerCase();
			if (seg.equals("..") || seg.equals("%2e%2e") || seg.equals(".%2e") || seg.equals("%2e.")) {
				return true;
			}
			start = end + 1;
		}
		return false;
	}

	/**
	 * 描述：保存文件。
	 */
	private void saveFile(String root, byte[] data) {
		// Any existing file is deleted before the space check, so when bFull is set the old file
		// is already gone and nothing new is written. A null array fails at data.length and sets
		// bError.
		FileConnection file = null;
		OutputStream os = null;
		try {
			file = (FileConnection) Connector.open(root);
			if (file.exists()) {
				file.delete(); //每次增加文件的时候，删除原来的文件。
			}
			if (file.availableSize() < data.length ) {
				bFull = true;
			} else {
				file.create();
				
				os = file.openOutputStream();
				os.write(data, 0, data.length);
				os.flush();
			}
		} catch (Exception e) {
			bError = true;
		}finally{
			close(file,os,null);
		}
	}

	/**
	 * 描述：保存文件。
	 */
	private void saveHiddenFile(String root, byte[] data){
		FileConnection file = null;
		OutputStream os = null;
		try {
			file = (FileConnection) Connector.open(root);
			if (file.exists()) {
				file.delete(); //每次增加文件的时候，删除原来的文件。
			}
			if (file.availableSize() < data.length) {
				bFull = true;
			} else {
				file.create();
				file.setHidden(true);
				os = file.openOutputStream();
				os.write(data, 0, data.length);
				os.flush();
			}
		} catch (Exception e) {
			bError = true;
		}finally{
			close(file,os,null);
		}
	}
	
	/**
	 * 描述：删除root指定的文件或目录。
	 */
	public boolean delFileORDir(String root)  throws SecurityException{
		boolean temp = false;
		FileConnection file = null;
		try {
			file = (FileConnection) Connector.open(root);
			if (file.exists()) {
				if (file.isDirectory()) {
		            Enumeration subFileOrDir = file.list();
		            while(subFileOrDir.hasMoreElements()){
		                    delFileORDir(new StringBuffer().append("file://").append(file.getPath()).append(file.getName()).append((String)subFileOrDir.nextElement()).toString());
		            }
				}
				file.delete();
			}
			// Counts as success, and clears both flags, even when the path did not exist. A
			// SecurityException is rethrown; any other exception sets bError and returns false.
			temp = true;
			bFull = false;
			bError = false;
		} catch (SecurityException e) {
			throw e;			
		}catch (Exception e) {
			bError = true;
		}finally{
			close(file,null,null);
		}
		return temp;
	}
	
	/**
	 * 描述：是否存在。
	 */
	public boolean isExist(String root) throws SecurityException{
		// Returns false on any error except SecurityException, which is rethrown.
		boolean success = false;
		FileConnection file = null;
		try {
			file = (FileConnection) Connector.open(root);
			if (file.exists()) {
				success = true;
			}
		} catch (SecurityException e) {
			throw e;
		}catch (Exception e) {
		}finally{
			close(file,null,null);
		}
		return success;
	}

	/**
	 * 描述：关闭文件。
	 */
	private void close(FileConnection fc, OutputStream os, InputStream is){
		// Streams are closed before the connection; null arguments are skipped, and each close
		// failure is printed and ignored.
		if(os != null){
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(is != null){
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(fc != null){
			try {
				fc.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 描述：检查类型。
	 */
	private final void checkType(String type) {
		// Only these five types are allowed; download and xml folders exist but cannot be used as
		// a type.
		if (!type.equals("wgt") && !type.equals("zip") && !type.equals("data") && !type.equals("json") && !type.equals("temp")) {
			throw new IllegalArgumentException("type parameter error!");
		}
	}

	/**
	 * 描述：获取所有。
	 */
	public Vector list(String type) {
		// Returns the part before the first colon for each entry that ends in ":type" and does not
		// start with resId. With entries "001:zip", "000_t1:zip" and "002:wgt", list("zip") gives
		// ["001"].
		checkType(type);
		Vector vec = new Vector();
		Enumeration e = widgets.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key.endsWith(new StringBuffer().append(":").append(type).toString()) && !key.startsWith(resId)) {
				int index = key.indexOf(":");
				vec.addElement(key.substring(0, index));
			}
		}
		return vec;
	}

	/**
	 * 描述：格式化外存。
	 */
	public void formatStorage() {
		// Clears the table, deletes the whole root recursively, and lets initFAT recreate the
		// folders; the table file is gone, so the reloaded table is empty.
		widgets.clear();
	    delFileORDir(fileRoot);
	    initFAT();
	}

	/**
	 * 描述：是否包含。
	 */
	public boolean isContainKey(String key, String type) {
		checkType(type);
		return widgets.containsKey(new StringBuffer().append(key).append(":").append(type).toString());
	}

	/**
	 * 描述：是否包含。
	 */
	public boolean isContainsubKey(String key, String subKey, String type) {
		// Checks the file system rather than the table; subKey is used only for wgt.
		checkType(type);
		return type.equals("wgt") ? isExist(new StringBuffer().append(fileRoot).append(type).append(fileSign).append(key).append(fileSign).append(subKey).toString()) : isExist(new StringBuffer().append(fileRoot).append(type).append(fileSign).append(key).toString());
	}
    
    /**
	 * 描述：创建文件或文件夹。
	 **/
    public boolean createFolder(String url) throws SecurityException{
     	// A URL ending in "/" is made as a directory and kept if it already exists. Any other URL
     	// is deleted and recreated as an empty file. Returns true only when no exception occurred.
     	FileConnection fc = null;
		boolean success = false;

		try {
			fc = (FileConnection) Connector.open(url);
			if(url.endsWith("/")){
				if (!fc.exists()) {
					fc.mkdir();
				}
			}else{
				if(fc.exists()){
					fc.delete();
				}
                fc.create();
			}
			success = true;
		} catch (SecurityException e) {
			throw e;			
		}catch (Exception e) {
			
		}finally{
			close(fc,null,null);
		}
		return success;	
    }
    
	/**
	 * 描述：删除外存文件或目录。
	 */
	public boolean delFileORDirectory(String url){
		// Returns true without touching anything for a null or empty URL, or one that ends in
		// "download/". The same rule applies during recursion, so a nested folder whose URL ends
		// in download/ is left in place. Otherwise returns true only when the target existed and
		// its own delete succeeded.
		boolean z = true;
		if (url != null && !"".equals(url) && !url.endsWith("download/")) {
			z = false;
			FileConnection file = null;
			try {
				file = (FileConnection) Connector.open(url);
				if (file.exists()) {
					if (file.isDirectory()) {
						Enumeration subFileOrDir = file.list();
						while (subFileOrDir.hasMoreElements()) {
							delFileORDirectory(new StringBuffer().append("file://").append(file.getPath()).append(file.getName()).append((String) subFileOrDir.nextElement()).toString());
						}
					}
					file.delete();
					z = true;
				}
			} catch (SecurityException e) {
				throw e;
			} catch (Exception e) {
			} finally {
				close(file, null, null);
			}
		}
		return z;
	}
	
	/**
	 * 描述：获取指定路径下所有文件列表名字。
	 */
	public Array getFileList(String url, Array array) throws SecurityException{
		// Child names are appended straight to url, so url must end in "/". Files are added as
		// full URLs, and folders (names ending in "/") are walked recursively into the same array.
		FileConnection fc = null;

		try {
			fc = (FileConnection) Connector.open(url);
			if (fc.exists()) {
				Enumeration enumFolders = fc.list();
				while (enumFolders.hasMoreElements()) {
					String str = new StringBuffer().append(url).append((String)enumFolders.nextElement()).toString();
					if (!str.endsWith("/")) {
						array.addElement(str);
					} else {
						getFileList(str, array);
					}
				}
			}
		}catch (SecurityException e) {
			throw e;			
		}catch (Exception e) {
			
		}finally{
			close(fc,null,null);
		}
		return array;
	}
	
	/**
	 * 描述：获取指定路径下的所有文件夹
	 */
	public Vector getFolderList(String url) throws SecurityException{
		Vector path = new Vector();
		FileConnection fc = null;
		if(url != null){
			try {
				if(url.length() > 0){
					if(!url.startsWith("file:///")){
						url = new StringBuffer().append("file:///").append(url).toString();
					}
					fc = (FileConnection) Connector.open(url);
					//check the file exists
					if (fc.exists()) {
						Enumeration enumFolders = fc.list();		
						while (enumFolders.hasMoreElements()) {
							String str = new StringBuffer().append(url).append((String)enumFolders.nextElement()).toString();
							if (str.endsWith("/")) {
								 path.addElement(str.substring("file:///".length()));
							} 
						}
					}
				}
			}catch (SecurityException e) {
				throw e;			
			}catch (Exception e) {
				
			}finally{
				close(fc,null,null);
			}
		}
		return path;
	}
	
	
	 /**
	 * 描述：检测指定路径磁盘的剩余容量。
	 */
	public  long getFreeSize(String url)throws SecurityException{
     	// Returns -1 when the path does not exist or an error other than SecurityException occurs.
     	FileConnection fc = null;
		long size = -1;

		try {
			fc = (FileConnection) Connector.open(url);
			if (fc.exists()) {
				size = fc.availableSize();
			}
		} catch (SecurityException e) {
			throw e;
		} catch (Exception e) {
		} finally {
			close(fc, null, null);
		}
		return size;
	}
	
	  /**
	 * 描述：获取存储的根目录
	 */
	public Vector getRoots() throws SecurityException{
    	// Keeps roots that contain a colon and end in "/".
    	Vector fileRoots = new Vector();
	    Enumeration enumRoot = FileSystemRegistry.listRoots();		
		while (enumRoot.hasMoreElements()) {
			String roots = (String) enumRoot.nextElement();
			if(isDriveRoot(roots)&&roots.endsWith("/")){
				fileRoots.addElement(roots);
			}
		}
		return fileRoots;
	}
	
	/**
	 * 描述：根据指定文件的URL，将文件读入到字节数组中。
	 */
	public byte[] readFileArray(String url) throws SecurityException{
		// Returns null for a missing path, a directory, or any error other than SecurityException.
		byte[] data = null;
		InputStream is = null;
		FileConnection fc = null;
		try{
		    fc = (FileConnection)Connector.open(url);	
		    if(fc.exists() && !fc.isDirectory()){		    	
				is = fc.openInputStream();
			    data= new byte[(int)fc.fileSize()];
				new DataInputStream(is).readFully(data);
		    }
		}catch (SecurityException e) {
			throw e;			
		}catch (Exception e) {
		}finally{
			close(fc,null,is);
		}
		return data;
	}
	

	/**
	 * 描述：根据指定文件的URL，取得FileConnection对象
	 */
	public FileConnection getFileConnection(String url) throws SecurityException{
		// The caller owns the returned connection and must close it; returns null on errors other
		// than SecurityException.
		FileConnection fc = null;
		try {
			//open the path
			fc = (FileConnection) Connector.open(url);
		} catch (SecurityException e) {
			throw e;			
		}catch (Exception e) {
		}
		return fc;
	}
	
	/**
	 * 描述：根据指定文件的FileConnection对象，返回数据流
	 */
	public InputStream readFileStream(FileConnection fc) throws SecurityException{
		// The caller must close the stream; returns null for a missing path, a directory, or an
		// error.
		InputStream is = null;
		try{
		    if(fc.exists() && !fc.isDirectory()){		    	
				is = fc.openInputStream();
		    }
		}catch (SecurityException e) {
			throw e;			
		}catch (Exception e) {
		}
		return is;
	}
		
	/**
	 * 描述：将指定内容写入文件中。
	 */
	public boolean writeFile(String url,byte[] data) throws SecurityException{
		// Replaces the file. If the write fails, any partly written file is deleted, and the
		// method returns true only after the full write and flush.
		FileConnection fc = null;
		OutputStream os = null;
		boolean success = false;

		try {
			fc = (FileConnection) Connector.open(url);
			if(fc.exists()){
				fc.delete();
			}
            fc.create();
			os = fc.openOutputStream();
			os.write(data);
			os.flush();
			success = true;
		} catch (SecurityException e) {
			throw e;			
		}catch (Exception e) {
			try{
                if(fc != null && fc.exists()){
                     fc.delete();		
                }
			}catch(IOException ex){
				
			}
		}finally{
			close(fc,os,null);
		}
		return success;
	}
	
	/**
	 * 描述：将指定内容写入文件的末尾
	 */
	public boolean writeFileFormEnd(String url, byte[] data) throws SecurityException{
		// Opens the output stream at the current file size, so the data is appended; a missing
		// file is created and written from offset 0.
		FileConnection fc = null;
		OutputStream os = null;
		boolean success = false;
		try {	
			long index = 0;
			fc = (FileConnection) Connector.open(url);
			if(fc.exists()){
				index = fc.fileSize();
			}else {
				fc.create();
			}
			os = fc.openOutputStream(index);
			os.write(data);
			os.flush();
			success = true;
		} catch (SecurityException e) {
			throw e;			
		}catch (Exception e) {
		}finally{
			close(fc,os,null);
		}
		return success;
	}
	
	/**
	 * 描述：将指定内容写入文件的末尾，返回写入的长度
	 */
	public int writeCommenFileFormEnd(String url, byte[] data) throws SecurityException{
		// Same append as writeFileFormEnd, but returns data.length on success and -1 on failure.
		FileConnection fc = null;
		OutputStream os = null;
		int length = -1; 
		try {	
			long index = 0;
			fc = (FileConnection) Connector.open(url);
			if(fc.exists()){
				index = fc.fileSize();
			}else {
				fc.create();
			}
			os = fc.openOutputStream(index);
			os.write(data);
	        
			os.flush();
			length = data.length;
			
		} catch (SecurityException e) {
			throw e;			
		}catch (Exception e) {
		}finally{
			close(fc,os,null);
		}
		return  length;
	}
	
	/**
	 * 描述：获取文件夹根目录。
	 */
	public String getRoot() {
		return fileRoot;
	}

	/**
	 * 描述：重置文件夹根目录。
	 */
	public void setRoot(String root) {
		// Changes the base for every later path, but does not move files or reload the table.
		fileRoot = root;	
	}

	/**
	 * 描述：取得存放widget的根目录可用大小。
	 */
	public long getAvailableSize(){
		// Queries through the test file that initFAT creates; returns -1 if it is missing.
		return getFreeSize(new StringBuffer().append(fileRoot).append("test").toString());
	}

	/**
	 * 描述：获取指定目录下所有文件夹和文件列表。
	 */
	public Vector getFilesList(String url) throws SecurityException {
		Vector path = new Vector();
		FileConnection fc = null;
		if (url != null) {
			try {
				if (url.length() > 0) {
					if (!url.startsWith("file:///")) {
						url = new StringBuffer().append("file:///").append(url).toString();
					}
					fc = (FileConnection) Connector.open(url);
					//check the file exists
					if (fc.exists()) {
						path.addElement("...");
						Enumeration enumFolders = fc.list();
						while (enumFolders.hasMoreElements()) {
							String str = new StringBuffer().append(url).append((String) enumFolders.nextElement()).toString();
							path.addElement(str.substring("file:///".length()));
						}
					}
				}
			} catch (SecurityException e) {
				throw e;
			} catch (Exception e) {
			} finally {
				close(fc, null, null);
			}
		}
		return path;
	}

	/**
	 * Treats any string that contains a colon as a drive root.
	 */
	public boolean isDriveRoot(String roots){
		if(roots.indexOf(":")>-1){
			return true;
		}else{
			return false;
		}
	}
}
