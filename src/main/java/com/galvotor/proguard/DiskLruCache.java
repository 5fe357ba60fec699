/*
 * Callers go through open, then edit a key, write each index through newOutputStream, and end with
 * commit or abort; get hands back the committed files and remove deletes them. Every change passes
 * through journal, which appends one line, flushes it at once and, when the cache is too big or
 * the journal too long, queues a DiskQueueFlushTask on the single background thread. get, edit,
 * remove, flush and completeEdit lock the cache instance, as does the editor's stream opening, so
 * entries, size and the journal writer are shared under that one monitor.
 */
package com.galvotor.proguard;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A file cache in one directory, capped at maxSize bytes: each entry holds valueCount files
 * (key.i), written through an editor into key.i.tmp and renamed on commit. A journal records
 * each entry's state (DIRTY while edited, CLEAN with its file lengths, REMOVE, READ), so the
 * cache survives a restart; the least recently used entries are dropped past maxSize, and
 * DiskQueueFlushTask trims and rebuilds the journal off the caller's thread.
 */
public final class DiskLruCache {
    public final File directory;
    public final File journalFile;
    public final int appVersion;
    public final int valueCount;
    public final long maxSize;
    /**
     * Sum of the recorded lengths of committed files; completeEdit and remove adjust it, and open
     * rebuilds it from the CLEAN lines.
     */
    public long size;
    /**
     * Counts journal lines written through journal; needsRebuild compares it to the entry count.
     */
    public int operationCount;
    /**
     * Gives each successful commit its sequence, counting up from 0 in this instance.
     */
    public long nextSequence;
    public Writer writer;
    public DiskCacheListener listener;
    /**
     * Access-ordered (third argument true), so get and edit move a key to the end and iteration
     * starts at the least recently used one, which trim removes first.
     */
    public final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * One thread, so queued flush tasks run one after another, never in parallel.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface DiskCacheListener {
    }

    public DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.journalFile = new File(directory, "journal");
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Reads the directory's journal, or starts an empty one when there is none or it can't be read.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                // Append mode, so new operations follow the lines just read.
                cache.writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(cache.journalFile, true), CacheEncoding.CHARSET));
                return cache;
            } catch (IOException e) {
                // A journal that can't be read leaves files in an unknown state, so every file in
                // the directory is deleted and the in-memory state emptied before a fresh journal
                // is written.
                for (File file : directory.listFiles()) {
                    file.delete();
                }
                cache.entries.clear();
                cache.size = 0;
            }
        }
        directory.mkdirs();
        // rebuild writes the header plus one line per entry; after a failed read there are none,
        // so the new journal is just the header.
        rebuild(cache);
        return cache;
    }

    private void readJournal() throws IOException {
        LineReader reader = new LineReader(new FileInputStream(journalFile), CacheEncoding.CHARSET);
        try {
            // The first three lines must match header() exactly; for example, a journal written
            // with valueCount 2 and read by a cache built with 1 is refused, and open then wipes
            // the directory.
            if (!header().equals(reader.readLine() + "\n" + reader.readLine() + "\n" + reader.readLine() + "\n")) {
                throw new IOException("unexpected journal header");
            }
            // The loop ends without error only when readLine throws EOFException.
            while (true) {
                try {
                    readJournalLine(reader.readLine());
                } catch (EOFException end) {
                    break;
                }
            }
        } finally {
            reader.close();
        }
        // Entries still DIRTY were being written when the journal ended: their files are dropped.
        for (Entry entry : entries.values().toArray(new Entry[0])) {
            // Only entries without an editor count toward size.
            if (entry.currentEditor == null) {
                for (long length : entry.lengths) {
                    size += length;
                }
            } else {
                for (int i = 0; i < valueCount; i++) {
                    entry.cleanFile(i).delete();
                    entry.dirtyFile(i).delete();
                }
                entries.remove(entry.key);
            }
        }
    }

    private void readJournalLine(String line) throws IOException {
        // Lines have the form "STATE key [lengths]"; fewer than two parts means the journal is
        // corrupt.
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }
        String key = parts[1];
        // A REMOVE discards whatever earlier lines built for the key, so later lines win.
        if (parts[0].equals("REMOVE")) {
            entries.remove(key);
            return;
        }
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        }
        // With valueCount 2, "CLEAN k 12 34" splits into four parts and sets lengths {12, 34}; a
        // CLEAN with any other count fails this test and both below, so it is thrown as corrupt.
        if (parts[0].equals("CLEAN") && parts.length == 2 + valueCount) {
            entry.readable = true;
            entry.currentEditor = null;
            for (int i = 0; i < valueCount; i++) {
                entry.lengths[i] = Long.parseLong(parts[2 + i]);
            }
        } else if (parts[0].equals("DIRTY")) {
            // A placeholder editor marks the entry as mid-edit; unless a later CLEAN or REMOVE
            // follows, readJournal deletes its files.
            entry.currentEditor = new DiskCacheEditor(entry);
        } else if (!parts[0].equals("READ")) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    private String header() {
        return "libcore.io.DiskLruCache\n" + appVersion + "\n" + valueCount + "\n";
    }

    public static Writer getWriter(DiskLruCache cache) {
        return cache.writer;
    }

    public static void setOperationCount(DiskLruCache cache, int count) {
        cache.operationCount = count;
    }

    /**
     * True once the journal holds at least 2000 operations and more of them than entries.
     */
    public static boolean needsRebuild(DiskLruCache cache) {
        return cache.operationCount >= 2000 && cache.operationCount >= cache.entries.size();
    }

    /**
     * Drops the least recently used entries until the size fits.
     */
    public static void trim(DiskLruCache cache) throws IOException {
        // Each pass removes the head of the access-ordered map, the least recently used key.
        while (cache.size > cache.maxSize) {
            cache.remove(cache.entries.keySet().iterator().next());
        }
    }

    /**
     * Writes a journal of the current entries only, replacing the old one.
     */
    public static void rebuild(DiskLruCache cache) throws IOException {
        // Closing flushes its buffer into the old file before journal.tmp replaces it.
        if (cache.writer != null) {
            cache.writer.close();
        }
        File tmp = new File(cache.directory, "journal.tmp");
        Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), CacheEncoding.CHARSET));
        try {
            out.write(cache.header());
            for (Entry entry : cache.entries.values()) {
                // An entry mid-edit is written as DIRTY, so the CLEAN or REMOVE that completeEdit
                // appends later still reads correctly.
                out.write(entry.currentEditor != null ? "DIRTY " + entry.key + "\n" : "CLEAN " + entry.key + entry.getLengths() + "\n");
            }
        } finally {
            out.close();
        }
        // Writing to journal.tmp and renaming keeps the old journal in place until the new one is
        // complete.
        if (!tmp.renameTo(cache.journalFile)) {
            throw new IOException("can't rename " + tmp);
        }
        cache.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cache.journalFile, true), CacheEncoding.CHARSET));
    }

    /**
     * The entry's files, or null when it is absent, still being written, or a file is gone.
     */
    public synchronized DiskCacheSnapshot get(String key) throws IOException {
        Entry entry = entries.get(key);
        // Not readable means no commit of the entry has succeeded yet.
        if (entry == null || !entry.readable) {
            return null;
        }
        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = entry.cleanFile(i);
            // One committed file missing makes the whole entry unreadable here, though it stays in
            // entries.
            if (!files[i].exists()) {
                return null;
            }
        }
        // Logged only when a snapshot is returned; each READ still counts toward operationCount.
        journal("READ " + key);
        return new DiskCacheSnapshot(key, files);
    }

    /**
     * An editor for the entry, or null while another edit of it runs or its sequence is not
     * expectedSequence (-1 takes any).
     */
    public synchronized DiskCacheEditor edit(String key, long expectedSequence) throws IOException {
        Entry entry = entries.get(key);
        // For example, an entry committed with sequence 5 and asked for with 4 returns null; with
        // -1 the check is skipped.
        if (expectedSequence != -1L && (entry == null || entry.sequence != expectedSequence)) {
            return null;
        }
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        DiskCacheEditor editor = new DiskCacheEditor(entry);
        entry.currentEditor = editor;
        // Journaled before returning, so a crash mid-edit leaves a DIRTY line and the half-written
        // files are dropped on reopen.
        journal("DIRTY " + key);
        return editor;
    }

    public synchronized boolean remove(String key) throws IOException {
        Entry entry = entries.get(key);
        // Its editor owns the files until commit or abort, so an entry under edit can't be
        // removed.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            entry.cleanFile(i).delete();
            // size drops by each recorded length even when the file is already gone.
            size -= entry.lengths[i];
        }
        entries.remove(key);
        journal("REMOVE " + key);
        return true;
    }

    public synchronized void flush() throws IOException {
        // Trims on the caller's thread before pushing the journal's buffer out.
        trim(this);
        writer.flush();
    }

    private synchronized void completeEdit(DiskCacheEditor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.dirtyFile(i);
            // An index whose temp file was never written keeps its old file and length; the else
            // branch only deletes a temp file.
            if (success && dirty.exists()) {
                File clean = entry.cleanFile(i);
                dirty.renameTo(clean);
                // For example, a 100-byte value replaced by 150 bytes adds 50 to size.
                size += clean.length() - entry.lengths[i];
                entry.lengths[i] = clean.length();
            } else {
                dirty.delete();
            }
        }
        entry.currentEditor = null;
        // An aborted edit of an entry never committed leaves nothing readable, so it is removed;
        // aborting an edit of a readable entry keeps its old files and journals its CLEAN line
        // again.
        if (entry.readable || success) {
            entry.readable = true;
            if (success) {
                // Only a successful commit advances the sequence, so an edit asking for the old
                // sequence fails after any later commit.
                entry.sequence = nextSequence++;
            }
            journal("CLEAN " + entry.key + entry.getLengths());
        } else {
            entries.remove(entry.key);
            journal("REMOVE " + entry.key);
        }
    }

    private void journal(String line) throws IOException {
        // Every line counts, READ included, so reads alone can bring on a rebuild.
        operationCount++;
        writer.write(line + "\n");
        writer.flush();
        // Checked after each write; several tasks can be queued before the first runs.
        if (size > maxSize || needsRebuild(this)) {
            executor.submit(new DiskQueueFlushTask(this));
        }
    }

    public final class Entry {
        public final String key;
        /**
         * Sized by the enclosing cache's valueCount, with one slot per file index.
         */
        public final long[] lengths = new long[valueCount];
        public boolean readable;
        public DiskCacheEditor currentEditor;
        public long sequence;

        public Entry(String key) {
            this.key = key;
        }

        public String getLengths() {
            // For example, lengths {12, 34} give " 12 34", a leading space before each, so callers
            // append it straight after the key.
            StringBuilder result = new StringBuilder();
            for (long length : lengths) {
                result.append(' ').append(length);
            }
            return result.toString();
        }

        public File cleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        public File dirtyFile(int i) {
            // completeEdit renames this temp file onto cleanFile(i) on commit.
            return new File(directory, key + "." + i + ".tmp");
        }
    }

    public final class DiskCacheSnapshot {
        public final String key;
        public final File[] files;

        public DiskCacheSnapshot(String key, File[] files) {
            this.key = key;
            this.files = files;
        }
    }

    public final class DiskCacheEditor {
        public final Entry entry;

        public DiskCacheEditor(Entry entry) {
            this.entry = entry;
        }

        /**
         * A stream into the value's temporary file; one that drops everything when the file
         * can't be made.
         */
        public OutputStream newOutputStream(int index) {
            // Same monitor as completeEdit, so opening a temp file can't interleave with its
            // rename or delete.
            synchronized (DiskLruCache.this) {
                try {
                    return new FileOutputStream(entry.dirtyFile(index));
                } catch (FileNotFoundException e) {
                    // The directory may be gone since open; it is recreated once and the open
                    // retried.
                    directory.mkdirs();
                    try {
                        return new FileOutputStream(entry.dirtyFile(index));
                    } catch (FileNotFoundException again) {
                        // Nothing reaches disk then, so a later commit keeps this index's old
                        // value.
                        return new NullOutputStream();
                    }
                }
            }
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }
}
