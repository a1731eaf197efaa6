package com.dalrimex.appmanager.documents;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;

import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import lib.core.resources.StringResources;
import shared.base.app.documents.DocumentCloseListener;
import shared.base.app.documents.RecentFileComparator;
import shared.base.mime.MimeTypes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * {@link DocumentsProvider} implementation
 */
public class DocumentsProvider extends android.provider.DocumentsProvider
{
    /**
     * Default root projection
     */
    public static final String[] ROOT_PROJECTION = new String[]{Root.COLUMN_ROOT_ID, Root.COLUMN_MIME_TYPES, Root.COLUMN_FLAGS, Root.COLUMN_ICON, Root.COLUMN_TITLE, Root.COLUMN_SUMMARY, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_AVAILABLE_BYTES};

    /**
     * Default document projection
     */
    public static final String[] DEFAULT_DOCUMENT_PROJECTION = new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    /**
     * Root directory
     */
    public File rootDirectory;

    /**
     * Get mime type
     *
     * @param file {@link File}
     *
     * @return A {@link String}
     */
    public static String getMimeType(final File file)
    {
        // Directories always report the directory MIME type, whatever their name. Files are typed
        // by extension alone, not by content.
        if(file.isDirectory())
        {
            return Document.MIME_TYPE_DIR;
        }
        else
        {
            final String name = file.getName();
            final String extension = Utils.getFileExtension(name);
            return MimeTypes.fromExtension(extension);
        }
    }

    /**
     * Get projection or default
     *
     * @param projection Current {@link String} array projection to use if not null
     *
     * @return Either the provided projection or {@link DocumentsProvider#DEFAULT_DOCUMENT_PROJECTION}
     */
    public static String[] projectionOrDefault(final String[] projection)
    {
        // A null projection from the caller means "all default columns".
        return projection != null ? projection : DocumentsProvider.DEFAULT_DOCUMENT_PROJECTION;
    }

    public final String getSupportedMimeTypes()
    {
        // Only one MIME type is advertised. The result is newline-separated with a trailing
        // newline, for example "application/json\n".
        final Set<String> mimeTypes = new HashSet<>();

        mimeTypes.add("application/json");
        final StringBuilder builder = new StringBuilder();
        for(final String mimeType : mimeTypes)
        {
            builder.append(mimeType).append("\n");
        }
        return builder.toString();
    }

    public final String getDocumentId(final File file)
    {
        final String path = file.getAbsolutePath();
        final String rootPath = this.rootDirectory.getAbsolutePath();
        final String relativePath;
        // The id is "root:" plus the path relative to the root. For example, with root "/x/files",
        // the file "/x/files/a/b.json" gives "root:a/b.json", and the root itself gives "root:".
        if(rootPath.equals(path))
        {
            relativePath = "";
        }
        else if(rootPath.endsWith("/"))
        {
            // When the root path already ends in "/", its length covers the separator, so no extra
            // character is skipped.
            relativePath = path.substring(rootPath.length());
        }
        else
        {
            relativePath = path.substring(rootPath.length() + 1);
        }
        return "root:" + relativePath;
    }

    public final File getFileForDocumentId(final String documentId) throws FileNotFoundException
    {
        final File file;
        // The bare id "root" maps straight to the root directory, with no existence or containment
        // check.
        if(documentId.equals("root"))
        {
            file = this.rootDirectory;
        }
        else
        {
            // The search starts at index 1, so a leading ':' is never taken as the separator. For
            // "root:a/b.json" the index is 4 and the path is "a/b.json".
            final int index = documentId.indexOf(':', 1);
            if(index < 0)
            {
                throw new FileNotFoundException("Missing root for " + documentId);
            }
            final String path = documentId.substring(index + 1);
            file = new File(this.rootDirectory, path);
            // Containment is checked before existence. An id whose path climbs out with ".." is
            // rejected even when the target exists.
            if(!isWithinRoot(file))
            {
                throw new FileNotFoundException("Missing file for " + documentId);
            }
            if(!file.exists())
            {
                throw new FileNotFoundException("Missing file for " + documentId + " at " + file);
            }
        }
        return file;
    }

    /**
     * Whether the given file resolves to the root directory or a location beneath it.
     *
     * @param file {@link File}
     *
     * @return true if the file lies within the root directory
     */
    private boolean isWithinRoot(final File file)
    {
        try
        {
            // Canonical paths resolve "..", "." and symbolic links, so a link inside the root that
            // points outside it is rejected.
            final String rootPath = this.rootDirectory.getCanonicalPath();
            final String filePath = file.getCanonicalPath();
            // A separator is appended before the prefix test so that a sibling such as
            // "/x/filesOther" does not pass for root "/x/files".
            final String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            return filePath.equals(rootPath) || filePath.startsWith(rootPrefix);
        }
        catch(IOException exception)
        {
            // A path that cannot be resolved is treated as outside the root.
            return false;
        }
    }

    /**
     * Create a new document.
     *
     * @param parentDocumentId String
     * @param mimeType         String
     * @param displayName      String
     *
     * @return documentId String
     *
     * @throws FileNotFoundException Unable to create document with particular display name
     *                               and document id within children of parent document id
     **/
    @Override
    public String createDocument(final String parentDocumentId, final String mimeType, final String displayName) throws FileNotFoundException
    {
        final File parent = getFileForDocumentId(parentDocumentId);
        final File newFile = new File(parent.getPath(), displayName);
        // displayName comes from the caller and may contain separators or "..", so the combined
        // path is checked again against the root.
        if(!isWithinRoot(newFile))
        {
            throw new FileNotFoundException("Failed to create document with name " + displayName + " and documentId " + parentDocumentId);
        }
        try
        {
            // A folder is made for the directory type, a file for any other. Both return false when
            // the name already exists, so an existing document is never overwritten. That case is
            // reported as a failure.
            final boolean createdFile = Document.MIME_TYPE_DIR.equals(mimeType) ? newFile.mkdir() : newFile.createNewFile();
            if(createdFile)
            {
                final boolean wasSetWritable = newFile.setWritable(true);
                if(!wasSetWritable)
                {
                    throw new IOException("Failed to set file writable");
                }

                final boolean wasSetReadable = newFile.setReadable(true);
                if(!wasSetReadable)
                {
                    throw new IOException("Failed to set file readable");
                }
            }
            else
            {
                throw new IOException("Failed to create file");
            }
        }
        catch(IOException exception)
        {
            // Every I/O failure is turned into FileNotFoundException, the only checked exception
            // this override can throw.
            throw new FileNotFoundException("Failed to create document with name " + displayName + " and documentId " + parentDocumentId);
        }
        return getDocumentId(newFile);
    }

    /**
     * @param documentId File document to delete
     */
    @Override
    public void deleteDocument(final String documentId) throws FileNotFoundException
    {
        final File file = getFileForDocumentId(documentId);
        // File.delete removes only files and empty directories. A non-empty directory makes this
        // throw.
        final boolean wasDeleted = file.delete();
        if(!wasDeleted)
        {
            throw new FileNotFoundException("Failed to delete document with id " + documentId);
        }
    }

    /**
     * Add a representation of a file to a cursor.
     *
     * @param result   the cursor to modify
     * @param docId    the document ID representing the desired file
     * @param file     the File object representing the desired file
     */
    public final void includeFile(final MatrixCursor result, final String docId, final File file)
    {
        int flags = 0;
        if(file.isDirectory())
        {
            // A writable directory only advertises child creation. It never gets the write or
            // delete flags.
            if(file.canWrite())
            {
                flags |= Document.FLAG_DIR_SUPPORTS_CREATE;
            }
        }
        else if(file.canWrite())
        {
            // Writable files can be both rewritten and deleted. Read-only files get neither flag.
            flags |= Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE;
        }
        final String displayName = file.getName();
        final String mimeType = getMimeType(file);

        // Only image types advertise thumbnails, which openDocumentThumbnail serves from the file
        // itself.
        if(mimeType.startsWith("image/"))
        {
            flags |= Document.FLAG_SUPPORTS_THUMBNAIL;
        }
        final MatrixCursor.RowBuilder builder = result.newRow();
        builder.add(Document.COLUMN_DOCUMENT_ID, docId);
        builder.add(Document.COLUMN_DISPLAY_NAME, displayName);
        builder.add(Document.COLUMN_SIZE, file.length());
        builder.add(Document.COLUMN_MIME_TYPE, mimeType);
        builder.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        builder.add(Document.COLUMN_FLAGS, flags);
        builder.add(Document.COLUMN_ICON, Utils.getFileIcon(file));
    }

    /**
     * Fetches the document mime type.
     *
     * @param documentId String
     *
     * @return {@link DocumentsProvider#getMimeType(File)}
     */
    @Override
    public String getDocumentType(final String documentId) throws FileNotFoundException
    {
        final File file = getFileForDocumentId(documentId);
        return getMimeType(file);
    }

    /**
     * Sets up root directory.
     *
     * @return true or false success
     */
    @Override
    public boolean onCreate()
    {
        this.rootDirectory = getContext().getExternalFilesDir(null);
        return true;
    }

    /**
     * Transfer bytes for a file.
     *
     * @param documentId        String
     * @param mode              String
     * @param signal            {@link CancellationSignal}
     *
     * @return {@link ParcelFileDescriptor} for File Descriptor
     *
     * @throws FileNotFoundException File not found for document id
     **/
    @Override
    public ParcelFileDescriptor openDocument(final String documentId, final String mode, final CancellationSignal signal) throws FileNotFoundException
    {
        final File file = getFileForDocumentId(documentId);
        final ParcelFileDescriptor descriptor;

        final int accessMode = ParcelFileDescriptor.parseMode(mode);
        // Any mode that contains 'w' ("w", "rw", "wt", "rwt") opens with a close listener that
        // runs on the main thread. Read-only modes return the descriptor directly.
        final boolean isWrite = mode.indexOf('w') != -1;
        if(isWrite)
        {
            try
            {
                descriptor = ParcelFileDescriptor.open(file, accessMode, new Handler(getContext().getMainLooper()), DocumentCloseListener.INSTANCE);
            }
            catch(IOException e)
            {
                throw new FileNotFoundException("Failed to open document with id " + documentId + " and mode " + mode);
            }
        }
        else
        {
            return ParcelFileDescriptor.open(file, accessMode);
        }
        return descriptor;
    }

    /**
     * Open the document itself, read only, as its thumbnail.
     *
     * @param documentId String
     * @param sizeHint   {@link Point}
     * @param signal     {@link CancellationSignal}
     *
     * @return {@link AssetFileDescriptor} for A File Descriptor
     *
     * @throws FileNotFoundException Requested file not found.
     **/
    @Override
    public AssetFileDescriptor openDocumentThumbnail(final String documentId, final Point sizeHint, final CancellationSignal signal) throws FileNotFoundException
    {
        final File file = getFileForDocumentId(documentId);
        final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // A length of -1 is AssetFileDescriptor's unknown length, so the whole file from offset 0
        // is exposed.
        return new AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /**
     * Return the document id for every child file of the document folder.
     *
     * @param documentId String
     * @param projection String array
     * @param sortOrder  String
     *
     * @return {@link android.database.Cursor}
     *
     * @throws FileNotFoundException File not found for document id
     */
    @Override
    public Cursor queryChildDocuments(final String documentId, final String[] projection, final String sortOrder) throws FileNotFoundException
    {
        // Only direct children are listed. Each row's id is rebuilt from its path, not derived
        // from the parent id.
        final MatrixCursor result = new MatrixCursor(projectionOrDefault(projection));
        final File parent = getFileForDocumentId(documentId);
        for(final File file : parent.listFiles())
        {
            if(file != null)
            {
                includeFile(result, getDocumentId(file), file);
            }
        }
        return result;
    }

    /**
     * Fetch the document metadata, ensuring provided columns match the {@link Cursor}.
     *
     * @param documentId String
     * @param projection String array
     *
     * @return {@link android.database.Cursor}
     *
     * @throws FileNotFoundException File not found for document id
     **/
    @Override
    public Cursor queryDocument(final String documentId, final String[] projection) throws FileNotFoundException
    {
        final MatrixCursor result = new MatrixCursor(projectionOrDefault(projection));

        final File file = getFileForDocumentId(documentId);
        // The caller's id is echoed back unchanged rather than rebuilt from the file.
        includeFile(result, documentId, file);
        return result;
    }

    /**
     * Return the recent documents under the root.
     *
     * @param rootId     String
     * @param projection String array
     *
     * @return {@link android.database.Cursor}
     *
     * @throws FileNotFoundException File not found for root id
     */
    @Override
    public Cursor queryRecentDocuments(final String rootId, final String[] projection) throws FileNotFoundException
    {
        final MatrixCursor result = new MatrixCursor(projectionOrDefault(projection));
        // The walk below visits every file under this id, breadth-first. Directories themselves
        // never enter the queue.
        final File parent = getFileForDocumentId(rootId);
        // Create a queue to store the recent documents.
        final PriorityQueue<File> recentFiles = new PriorityQueue<>(20, RecentFileComparator.INSTANCE);

        // Iterate through all files and directories in the file structure under the root and
        // add every file to the queue.
        final LinkedList<File> pending = new LinkedList<>();

        // Start by adding the parent to the list of files to be processed
        pending.add(parent);

        // Do while we still have unexamined files
        while(!pending.isEmpty())
        {
            // Take a file from the list of unprocessed files
            File file = pending.removeFirst();
            if(file != null)
            {
                if(file.isDirectory())
                {
                    // If it's a directory, add all its children to the unprocessed list
                    Collections.addAll(pending, file.listFiles());
                }
                else
                {
                    // If it's a file, add it to the ordered queue.
                    recentFiles.add(file);
                }
            }
        }

        // Add the first files of the queue to the cursor, not exceeding the max number of results.
        for(int count = 0; count < 11 && !recentFiles.isEmpty(); )
        {
            final File file = recentFiles.remove();
            if(file != null)
            {
                includeFile(result, getDocumentId(file), file);
                count++;
            }
        }
        return result;
    }

    /**
     * Return documents that match the search query.
     *
     * @param rootId     String
     * @param query      String
     * @param projection String array
     *
     * @return {@link android.database.Cursor}
     *
     * @throws FileNotFoundException File not found for root id
     **/
    @Override
    public Cursor querySearchDocuments(final String rootId, final String query, final String[] projection) throws FileNotFoundException
    {
        final MatrixCursor result = new MatrixCursor(projectionOrDefault(projection));
        final File parent = getFileForDocumentId(rootId);
        // Walk the tree under the root and collect files whose names contain the query,
        // stopping once the cursor holds 20 results.
        final LinkedList<File> pending = new LinkedList<>();
        pending.add(parent);

        // The count is checked before each entry is taken, so the cursor never holds more than 20
        // rows.
        while(!pending.isEmpty() && result.getCount() < 20)
        {
            final File file = pending.removeFirst();
            if(file != null)
            {
                // If it's a directory, add all its children to the unprocessed list
                if(file.isDirectory())
                {
                    Collections.addAll(pending, file.listFiles());
                }
                else
                    // If it's a file and it matches, add it to the result cursor.
                    if(file.getName().toLowerCase().contains(query.toLowerCase()))
                    {
                        includeFile(result, getDocumentId(file), file);
                    }
            }
        }
        return result;
    }

    /**
     * Return all roots available in this {@link DocumentsProvider}.
     *
     * @param projection String array
     *
     * @return {@link android.database.Cursor}
     */
    @Override
    public Cursor queryRoots(final String[] projection)
    {
        final MatrixCursor result = new MatrixCursor(projection != null ? projection : DocumentsProvider.ROOT_PROJECTION);
        final MatrixCursor.RowBuilder row = result.newRow();
        // The root id "root" differs from its document id "root:". Both forms resolve to the root
        // directory in getFileForDocumentId.
        row.add(Root.COLUMN_ROOT_ID, "root");
        row.add(Root.COLUMN_SUMMARY, StringResources.getString(getContext(), R.string.backup_files));
        // Root.FLAG_SUPPORTS_RECENTS and Root.FLAG_SUPPORTS_SEARCH advertise queryRecentDocuments
        // and querySearchDocuments, so keep these flags in step with those methods.
        row.add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_RECENTS | Root.FLAG_SUPPORTS_SEARCH);
        row.add(Root.COLUMN_TITLE, getContext().getString(R.string.app_name_short));
        row.add(Root.COLUMN_DOCUMENT_ID, getDocumentId(this.rootDirectory));
        row.add(Root.COLUMN_MIME_TYPES, getSupportedMimeTypes());
        row.add(Root.COLUMN_AVAILABLE_BYTES, this.rootDirectory.getFreeSpace());
        row.add(Root.COLUMN_ICON, R.mipmap.icon);
        return result;
    }
}
