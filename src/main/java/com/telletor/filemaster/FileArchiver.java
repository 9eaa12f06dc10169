/*
 * Zips files into one archive and extracts ZIP and RAR archives, with GBK for ZIP entry names. Zip
 * and unzip copy in 16 KB chunks, post per-file progress to progressHandler as what=1001 messages
 * carrying a text such as "42.0%", and stop at the next chunk or entry once the public cancelled
 * flag is set. Extraction writes only entries whose canonical path stays inside the target folder,
 * and adds each item created directly in the archive's folder to the caller's list, moving an
 * equal existing item to the end instead of duplicating it. zipFiles and unzipArchive are
 * synchronized on the instance; extractRarArchive is not.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.NativeStorage;
import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public final class FileArchiver 
{
	/**
	 * Only read in this class, never cleared, so once set the instance stays cancelled.
	 */
	public boolean cancelled = false;
	/**
	 * When null, no progress messages are sent.
	 */
	public Handler progressHandler = null;
	
	/**
	 * Items go in list order; missing ones are skipped, and a cancel stops before the next item
	 * while the finally block still closes the stream.
	 */
	public final synchronized void zipFiles(List<File> files, File zipFile)
	{
		try
		{
			ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
			// Set before the first entry, so every local header and the central directory agree.
			zipOutputStream.setEncoding("GBK");
			
			try 
			{
				for (File file : files) 
				{
					if (this.cancelled)
						return;
					
					if (!file.exists()) 
						continue;
					
					// Each directory keeps its own name as its top-level folder; files are added at
					// the archive root.
					if (file.isDirectory())
						writeZipEntry(file, zipOutputStream, file.getName());
					else
						writeZipEntry(file, zipOutputStream, "");
				}
			}
			finally 
			{
				zipOutputStream.close();
			}
		}
		catch (IOException e) 
		{
			// The IOException is rethrown unchecked, so callers get the original exception without
			// a throws clause.
			throw FileArchiver.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * Recursively writes file under entryName and returns false only when cancelled, which stops
	 * each enclosing directory loop. E.g. a folder photos holding a.jpg yields entries photos/ and
	 * photos/a.jpg.
	 */
	private synchronized boolean writeZipEntry(File file, ZipOutputStream zipOutputStream, String entryName) throws IOException
	{
		if (file.isDirectory()) 
		{
			File[] children = file.listFiles();
			zipOutputStream.putNextEntry(new ZipEntry(entryName + "/"));
			if (entryName.length() == 0)
				entryName = "";
			else
				entryName = entryName + "/";
			
			for (int i = 0; i < children.length; i++)
				if (!writeZipEntry(children[i], zipOutputStream, entryName + children[i].getName()))
					break;
		} 
		else 
		{
			// An empty entryName marks a top-level file from zipFiles, stored under its own name
			// at the archive root.
			if (entryName.length() > 0)
				zipOutputStream.putNextEntry(new ZipEntry(entryName));
			else
				zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
			
			FileInputStream inputStream = new FileInputStream(file);
			
			float sum = 0.0F;
			float fileSize = (float)file.length();
			float progress = 0.0F;
			try 
			{
				byte[] buffer = new byte[16384];
				
				while (true)
				{
					int bytes = inputStream.read(buffer);
					
					if ((bytes == -1) || (this.cancelled))
					{
						break;
					}
					
					zipOutputStream.write(buffer, 0, bytes);
					
					sum = sum + bytes;
					// Progress is per file, since sum starts at zero for each one. For a
					// 1,000,000-byte file the first 16384-byte chunk gives 1.6384%, posted as
					// "1.6%"; the next post comes once the gap reaches a full percent (3.2768%).
					float percent = 100.0F * (sum / fileSize);
					// Report progress once per whole percent
					if ((this.progressHandler != null) && (percent - progress >= 1.0F))
					{
						progress = percent;
						Message message = new Message();
						message.what = 1001;
						message.obj = String.format("%.1f%%", new Object[] { Float.valueOf(percent) });
						this.progressHandler.sendMessage(message);
					}
				}
			} 
			catch(IOException e)
			{
				throw e;
			} 
			finally 
			{
				inputStream.close();
			}
		}
		
		// Also reached after a cancel broke the copy loop, so the parent directory loop stops too.
		if (this.cancelled)
			return false;
		
		return true;
	}
	
	/**
	 * Extracts into the folder holding the archive, e.g. /sdcard/a.zip into /sdcard; if the path
	 * is a directory, the target is that path minus its last four characters. Returns false when
	 * cancelled, true otherwise; failures are printed and rethrown unchecked.
	 */
	public final synchronized boolean unzipArchive(String filePathName, List<File> files) 
	{
		ZipFile zipFile = null;
		try 
		{
			File parentFile = new File(filePathName);
			zipFile = new ZipFile(filePathName,"GBK");
			
			if ((!parentFile.exists()) && (parentFile.length() <= 0L))
				throw new Exception("File no exist!");
			
			File currentFile = null;

			if (!parentFile.isDirectory())
				currentFile = new File(parentFile.getParent());
			else
				currentFile = new File(parentFile.getAbsolutePath().substring(0, parentFile.getAbsolutePath().length() - 4));

			currentFile.mkdir();
			// Entry paths are this prefix plus the raw entry name, checked with isInsideDirectory
			// so names such as ../x are skipped.
			String absFilePath = currentFile.getAbsolutePath();
			
			byte[] buffer = new byte[16384];
			
			for (Enumeration<ZipEntry> zipEntries = zipFile.getEntries(); zipEntries.hasMoreElements(); )
			{
				if (this.cancelled)
					break;
				
				ZipEntry zipEntry = zipEntries.nextElement();
				String entryName = zipEntry.getName();
				
				if (zipEntry.isDirectory()) 
				{
					String dirPath = absFilePath + "/" + entryName;
					parentFile = new File(dirPath);
					if (!isInsideDirectory(currentFile, parentFile))
						continue;
					parentFile.mkdirs();
	
					// Only folders directly in the target are reported; remove-then-add leaves a
					// single copy at the end of files.
					if (parentFile.getParent().equals(currentFile.getAbsolutePath())) 
					{
						if (files.contains(parentFile))
							files.remove(parentFile);
						files.add(parentFile);
					}
	
					continue;
				}
				
				InputStream inputStream = zipFile.getInputStream(zipEntry);
	            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
	            
	            long fileSize = zipEntry.getSize();
	            String str = absFilePath + "/" + entryName;

	            if (!isInsideDirectory(currentFile, new File(str)))
	            {
	            	bufferedInputStream.close();
	            	continue;
	            }

	            // Creates each ancestor named by a slash in the entry; for a/b/c.txt it makes a,
	            // then a/b, so the file has a parent even without folder entries before it.
	            for (int i = 0; (!this.cancelled) && (i < entryName.length()); i++)
	            {
	            	if (!entryName.substring(i, i + 1).equalsIgnoreCase("/"))
	            		continue;
	            	
	            	String filePath = absFilePath + "/" + entryName.substring(0, i);
	            	parentFile = new File(filePath);
	            	
	            	if (!parentFile.exists() && isInsideDirectory(currentFile, parentFile))
	            		parentFile.mkdir();
	            }
	            
	            
            	FileOutputStream fileOutputStream = new FileOutputStream(str);
            	BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            	
            	float sum = 0.0F;
            	float progress = 0.0F;
            	
            	
            	while (true)
            	{
            		int bytes = bufferedInputStream.read(buffer);
            		
            		// End of data and a cancel both land here, so the output is closed and a
            		// top-level file recorded in either case.
            		if ((bytes == -1) || (this.cancelled))
            		{
            			if ((new File(str).exists()) && (new File(str).getParent().equals(currentFile.getAbsolutePath())))
        				{
            				if (files.contains(new File(str)))
            					files.remove(new File(str));
        					files.add(new File(str));
        				}
            			
            			bufferedOutputStream.close();
            			fileOutputStream.close();
            			
            			break;
            		}
            		
            		bufferedOutputStream.write(buffer, 0, bytes);
            		sum = sum + bytes;
            		float percent = 100.0F * (sum / fileSize);
            		if ((this.progressHandler != null) && (percent - progress >= 1.0F))
            		{
            			progress = percent;
            			Message message = new Message();
            			message.what = 1001;
            			message.obj = String.format("%.1f%%", new Object[] { Float.valueOf(percent) });
            			this.progressHandler.sendMessage(message);
            		}
            	}	            
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw FileArchiver.<RuntimeException>sneakyThrow(e);
		}
		finally
		{
			// closed whether the unzip ended, failed or was cancelled
			ZipFile.closeQuietly(zipFile);
		}
		
		if (this.cancelled)
			return false;
		
		return true;
	}
	
	/**
	 * Static, so every FileArchiver instance shares it; it holds the name of the entry being
	 * processed.
	 */
	private static String currentEntryName = "";
	
	/**
	 * Returns false only when the archive could not be opened; once opened it returns true, even
	 * after a cancel, because per-entry errors are printed and skipped.
	 */
	public final boolean extractRarArchive(String filePathName, String destDir, List<File> files)
	{
		File archiveFile = null;
		Archive archive = null;
		
		try 
		{
			archiveFile = new File(filePathName);
			archive = new Archive(new NativeStorage(archiveFile));
		}
		catch (RarException e)
		{
			e.printStackTrace();
			if (archiveFile == null)
				return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (archiveFile == null)
				return false;
		} 
		
		if (archive != null)
		{
			try {
				boolean isDirectory = false;
				String currentDir = "";
				File currentFile = null;
				FileHeader fileHeader = null;
				
				fileHeader = archive.nextFileHeader();
				
				while ((fileHeader != null) && (!this.cancelled))
				{	
					currentEntryName = fileHeader.getFileNameW().trim();
					
					// Fall back to the plain name when the wide name has no CJK characters
					Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");  
				    Matcher m = p.matcher(currentEntryName);  
				    if (!m.find())
						currentEntryName = fileHeader.getFileNameString().trim();
					
					// No separator is inserted before the entry name, and backslashes become
					// slashes: destDir /sdcard/out/ with entry docs\a.txt gives
					// /sdcard/out/docs/a.txt.
					String currentFileName = new StringBuilder(String.valueOf(destDir)).append(currentEntryName).toString().replaceAll("\\\\", "/");
					if (!isInsideDirectory(new File(String.valueOf(destDir)), new File(currentFileName)))
					{
						fileHeader = archive.nextFileHeader();
						continue;
					}
				    isDirectory = fileHeader.isDirectory();
	
				    // Without a slash, currentDir keeps the previous entry's value.
				    int i = currentFileName.lastIndexOf("/");
					
					if (i != -1)
						currentDir = currentFileName.substring(0, i);
					
					currentFile = null;
					
					try 
					{
						currentFile = new File(currentDir);
						
						if (!currentFile.exists())
						{
							currentFile.mkdirs();
							// A new folder is reported only when its parent is the archive's own
							// folder, not destDir.
							if (currentFile.getParent().equals(new File(filePathName).getParent()))
							{
								if (files.contains(currentFile))
									files.remove(currentFile);
								files.add(currentFile);
							}
						}
					}
					catch (RuntimeException e)
					{
						e.printStackTrace();
						currentFile = null;
					}
					
					if (isDirectory) 
					{
						fileHeader = archive.nextFileHeader();
					}
					else 
					{
						currentFile = new File(currentFileName);
						
						FileOutputStream fileOutputStream = null;
						try
						{
							fileOutputStream = new FileOutputStream(currentFile);
							// A failing entry is printed and skipped; finally closes its stream
							// before the next header is read.
							archive.extractFile(fileHeader, fileOutputStream);
							
							if (currentFile.getParent().equals(new File(filePathName).getParent()))
							{
								if (files.contains(currentFile))
									files.remove(currentFile);
								files.add(currentFile);
							}
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
						catch (RarException e)
						{
							e.printStackTrace();
						}
						finally
						{
							if (fileOutputStream != null)
								try 
								{
									fileOutputStream.close();
								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
						}
						
						fileHeader = archive.nextFileHeader();
					}
				}
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			finally 
			{
				try 
				{
					// Runs on every path once the archive is open, including after a runtime error
					// in the loop.
					archive.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			return true;
		}
		
		return false;
	}
	
	// Checks that a target path resolves to the given directory or somewhere below it
	private static boolean isInsideDirectory(File directory, File target)
	{
		try
		{
			String base = directory.getCanonicalPath();
			String path = target.getCanonicalPath();
			// Canonical paths resolve .. and symbolic links; the separator suffix stops
			// /sdcard/out2 from matching base /sdcard/out, and a target equal to the base counts
			// as inside.
			return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as outside, so its entry is skipped.
			return false;
		}
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original exception escapes unchanged;
		// callers write throw sneakyThrow(e) only so the compiler sees the method end.
		throw (T) thrown;
	}
}
