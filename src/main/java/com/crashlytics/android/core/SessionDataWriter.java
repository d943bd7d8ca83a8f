/*
 * Writes a session as nested, numbered fields on a CodedOutputStream, with public writers for the
 * session start, app, OS, device, user and event blocks. Each nested block is opened with g(field,
 * 2) followed by a k call, and the value passed to k comes from a private sizeOf helper that walks
 * the same fields and conditions as the matching writer, so any change to a writer needs the same
 * change in its sizer. writeEvent copies the threads, their stacks, the crashed thread's stack and
 * the process info into fields before sizing, and the event helpers read them from there, so
 * writeEvent must run first and two calls on one instance must not overlap.
 */
package com.crashlytics.android.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.ApiKey;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.List;
import java.util.Map;

class SessionDataWriter {
    /**
     * Used for the first two fields of the signal block in both writeExecution and sizeOfSignal;
     * one shared constant keeps those two places identical.
     */
    private static final ByteString zeroString = ByteString.a("0");
    private final Context context;
    private final ByteString packageNameBytes;
    private final ByteString buildIdBytes;
    /**
     * The top exception is depth 1, so at most eight throwables are written as nested blocks;
     * causes beyond that are only counted.
     */
    private final int maxChainDepth = 8;
    /**
     * Per-event state: writeEvent sets these four fields and the event write and size helpers read
     * them. They stay set after the call returns.
     */
    private ActivityManager.RunningAppProcessInfo runningAppProcessInfo;
    private List<StackTraceElement[]> stacks;
    private Thread[] threads;
    private StackTraceElement[] exceptionStack;

    public SessionDataWriter(Context context, String buildId, String packageName) {
        this.context = context;
        this.packageNameBytes = ByteString.a(packageName);
        // Hyphens are stripped, so "ab-12-cd" is stored as "ab12cd". A null build id stays null,
        // and the binary image block then omits field 4.
        this.buildIdBytes = buildId == null ? null : ByteString.a(buildId.replace("-", ""));
    }

    /**
     * Writes the generator, session id and start time as fields 1 to 3 directly on the stream,
     * with no enclosing block or k call, unlike the other public writers.
     */
    public void writeSessionStart(CodedOutputStream cos, String sessionId, String generator, long startedAtSeconds) throws Exception {
        cos.a(1, ByteString.a(generator));
        cos.a(2, ByteString.a(sessionId));
        cos.a(3, startedAtSeconds);
    }

    /**
     * The size passed to k is computed before any inner field is written, so the ApiKey lookup
     * runs twice: once inside sizeOfApiKey and once for field 5 below. Both lookups must give the
     * same key for the size to match.
     */
    public void writeApp(CodedOutputStream cos, String packageName, String versionCode, String versionName, String installUuid, int deliveryMechanism) throws Exception {
        ByteString packageNameBytes = ByteString.a(packageName);
        ByteString versionCodeBytes = ByteString.a(versionCode);
        ByteString versionNameBytes = ByteString.a(versionName);
        ByteString installIdBytes = ByteString.a(installUuid);

        cos.g(7, 2);
        cos.k(sizeOfApp(packageNameBytes, versionCodeBytes, versionNameBytes, installIdBytes, deliveryMechanism));

        cos.a(1, packageNameBytes);
        cos.a(2, versionCodeBytes);
        cos.a(3, versionNameBytes);

        // Field 5 is a nested block whose only member is the API key looked up for this context.
        cos.g(5, 2);
        cos.k(sizeOfApiKey());
        cos.a(1, new ApiKey().a(this.context));

        cos.a(6, installIdBytes);
        // Delivery mechanism is written with b and sized with e in sizeOfApp; the two calls must
        // stay paired.
        cos.b(10, deliveryMechanism);
    }

    /**
     * Field 1 is the constant 3. Release and codename come from android.os.Build.VERSION of the
     * running device.
     */
    public void writeOs(CodedOutputStream cos, boolean isRooted) throws Exception {
        final ByteString releaseBytes = ByteString.a(Build.VERSION.RELEASE);
        final ByteString codeNameBytes = ByteString.a(Build.VERSION.CODENAME);
        cos.g(8, 2);
        cos.k(sizeOfOs(releaseBytes, codeNameBytes, isRooted));
        cos.b(1, 3);
        cos.a(2, releaseBytes);
        cos.a(3, codeNameBytes);
        cos.a(4, isRooted);
    }

    /**
     * Absent model, manufacturer or modelClass strings become null ByteStrings, and fields 4, 13
     * and 14 are then skipped both here and in sizeOfDevice. ids must not be null here, because
     * entrySet is called on it directly.
     */
    public void writeDevice(CodedOutputStream cos, String clsDeviceId, int arch, String model, int availableProcessors, long totalRam, long diskSpace, boolean isEmulator, Map<IdManager.DeviceIdentifierType, String> ids, int state, String manufacturer, String modelClass) throws Exception {

        final ByteString clsDeviceIDBytes = ByteString.a(clsDeviceId);
        final ByteString modelBytes = toNullableByteString(model);
        final ByteString modelClassBytes = toNullableByteString(modelClass);
        final ByteString manufacturerBytes = toNullableByteString(manufacturer);
        cos.g(9, 2);
        cos.k(sizeOfDevice(arch, clsDeviceIDBytes, modelBytes, availableProcessors, totalRam, diskSpace, isEmulator, ids, state, manufacturerBytes, modelClassBytes));

        cos.a(1, clsDeviceIDBytes);
        cos.b(3, arch);
        if (modelBytes != null) {
            cos.a(4, modelBytes);
        }
        cos.a(5, availableProcessors);
        cos.a(6, totalRam);
        cos.a(7, diskSpace);
        cos.a(10, isEmulator);

        // Each identifier becomes its own field 11 block, holding the key's h value and the
        // identifier string. Both this loop and sizeOfDevice iterate the map, so it must not
        // change between the two.
        for (Map.Entry<IdManager.DeviceIdentifierType, String> id : ids.entrySet()) {
            cos.g(11, 2);
            cos.k(sizeOfDeviceId(id.getKey(), id.getValue()));
            cos.b(1, id.getKey().h);
            cos.a(2, ByteString.a(id.getValue()));
        }

        cos.a(12, state);

        if (manufacturerBytes != null) {
            cos.a(13, manufacturerBytes);
        }

        if (modelClassBytes != null) {
            cos.a(14, modelClassBytes);
        }
    }

    /**
     * A null id is written as an empty string so that field 1 is always present, while name and
     * email appear only when non-null. The size is summed inline below under the same conditions
     * rather than in a sizeOf helper.
     */
    public void writeUser(CodedOutputStream cos, String id, String name, String email) throws Exception {
        final ByteString idBytesNonNull = ByteString.a(id == null ? "" : id);
        final ByteString nameBytes = toNullableByteString(name);
        final ByteString emailBytes = toNullableByteString(email);
        int size = 0;
        size += CodedOutputStream.b(1, idBytesNonNull);
        if (name != null) {
            size += CodedOutputStream.b(2, nameBytes);
        }
        if (email != null) {
            size += CodedOutputStream.b(3, emailBytes);
        }
        cos.g(6, 2);
        cos.k(size);
        cos.a(1, idBytesNonNull);
        if (name != null) {
            cos.a(2, nameBytes);
        }
        if (email != null) {
            cos.a(3, emailBytes);
        }
    }

    /**
     * threads and stacks are paired by index, so stacks needs at least threads.length entries or
     * get(i) throws. The fields are assigned before sizeOfEvent because every event sizer reads
     * them from there.
     */
    public void writeEvent(CodedOutputStream cos, long eventTime, Thread thread, Throwable ex, String eventType, Thread[] threads, float batteryLevel, int batteryVelocity, boolean proximityEnabled, int orientation, long usedRamBytes, long diskUsedBytes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, List<StackTraceElement[]> stacks, StackTraceElement[] exceptionStack, LogFileManager logFileManager, Map<String, String> attributes) throws Exception {
        this.runningAppProcessInfo = runningAppProcessInfo;
        this.stacks = stacks;
        this.exceptionStack = exceptionStack;
        this.threads = threads;
        // A null log only produces a log message. In that case sizeOfEvent and writeLog both leave
        // out field 6.
        ByteString logByteString = logFileManager.a();
        if (logByteString == null) {
            Fabric.h().a("Fabric", "No log data to include with this event.");
        }
        logFileManager.b();

        // Inside field 10 come the time, the type, the app block (3), the device block (5) and the
        // optional log (6), in the same order that sizeOfEvent counts them.
        cos.g(10, 2);
        cos.k(sizeOfEvent(thread, ex, eventType, eventTime, attributes, batteryLevel, batteryVelocity, proximityEnabled, orientation, usedRamBytes, diskUsedBytes, logByteString));
        cos.a(1, eventTime);
        cos.a(2, ByteString.a(eventType));

        writeEventApp(cos, thread, ex, orientation, attributes);
        writeEventDevice(cos, batteryLevel, batteryVelocity, proximityEnabled, orientation, usedRamBytes, diskUsedBytes);
        writeLog(cos, logByteString);
    }

    /**
     * Attributes are written only for a non-empty map. sizeOfEventApp loops over any non-null map,
     * and an empty map adds nothing, so the two agree.
     */
    private void writeEventApp(CodedOutputStream cos, Thread thread, Throwable ex, int orientation, Map<String, String> customAttributes) throws Exception {
        cos.g(3, 2);
        cos.k(sizeOfEventApp(thread, ex, orientation, customAttributes));
        writeExecution(cos, thread, ex);
        if (customAttributes != null && !customAttributes.isEmpty()) {
            writeCustomAttributes(cos, customAttributes);
        }
        if (runningAppProcessInfo != null) {
            // True when the process importance is anything other than IMPORTANCE_FOREGROUND. The
            // field is left out entirely when no process info was passed.
            cos.a(3, runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }
        cos.a(4, orientation);
    }

    /**
     * The crashed thread comes first, with importance 4 and the stored exceptionStack, followed by
     * every other thread with importance 0 and stacks.get(i). After the threads come the exception
     * chain (field 2), a signal block (field 3) of "0", "0" and 0, and a binary image block (field
     * 4) with two zero numbers, the package name and, if present, the build id.
     */
    private void writeExecution(CodedOutputStream cos, Thread exceptionThread, Throwable ex) throws Exception {
        cos.g(1, 2);
        cos.k(sizeOfExecution(exceptionThread, ex));
        writeThread(cos, exceptionThread, exceptionStack, 4, true);
        for (int i = 0, len = threads.length; i < len; ++i) {
            final Thread thread = threads[i];
            writeThread(cos, thread, stacks.get(i), 0, false);
        }
        // Starting at depth 1 with maxChainDepth 8 means the top exception and up to seven causes
        // are nested.
        writeException(cos, ex, 1, 2);
        cos.g(3, 2);
        cos.k(sizeOfSignal());
        cos.a(1, zeroString);
        cos.a(2, zeroString);
        cos.a(3, 0L);
        cos.g(4, 2);
        cos.k(sizeOfBinaryImage());
        cos.a(1, 0L);
        cos.a(2, 0L);
        cos.a(3, packageNameBytes);
        if (buildIdBytes != null) {
            cos.a(4, buildIdBytes);
        }
    }

    /**
     * Each entry is its own field 2 block. A null value is written as an empty string, which is
     * also how sizeOfCustomAttribute counts it.
     */
    private void writeCustomAttributes(CodedOutputStream cos, Map<String, String> customAttributes) throws Exception {
        for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
            cos.g(2, 2);
            cos.k(sizeOfCustomAttribute(entry.getKey(), entry.getValue()));
            cos.a(1, ByteString.a(entry.getKey()));
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            cos.a(2, ByteString.a(value));
        }
    }

    /**
     * field is 2 for the top throwable and 6 for each nested cause. Each throwable gets its class
     * name, its localized message if non-null, and every stack frame as field 4, with frames
     * flagged as crashed.
     */
    private void writeException(CodedOutputStream cos, Throwable ex, int chainDepth, int field) throws Exception {
        cos.g(field, 2);
        cos.k(sizeOfException(ex, chainDepth));
        cos.a(1, ByteString.a(ex.getClass().getName()));

        String message = ex.getLocalizedMessage();
        if (message != null) {
            cos.a(3, ByteString.a(message));
        }

        for (StackTraceElement element : ex.getStackTrace()) {
            writeFrame(cos, 4, element, true);
        }

        final Throwable cause = ex.getCause();
        if (cause != null) {
            // Below maxChainDepth the cause is written recursively one level deeper. At depth 8,
            // the remaining causes are only counted into field 7.
            if (chainDepth < maxChainDepth) {
                writeException(cos, cause, chainDepth + 1, 6);
            } else {
                // For a chain of ten throwables, the eighth is written at depth 8 and its cause
                // starts the count: the ninth and tenth give overflowCount 2.
                int overflowCount = 0;
                Throwable curr = cause;
                while (curr != null) {
                    curr = curr.getCause();
                    overflowCount++;
                }
                cos.a(7, overflowCount);
            }
        }
    }

    /**
     * The name, the given importance and each frame as field 3 go inside a field 1 block.
     * isCrashedThread only changes each frame's field 5 value.
     */
    private void writeThread(CodedOutputStream cos, Thread thread, StackTraceElement[] stackTraceElements, int importance, boolean isCrashedThread) throws Exception {
        cos.g(1, 2);
        int s = sizeOfThread(thread, stackTraceElements, importance, isCrashedThread);
        cos.k(s);
        cos.a(1, ByteString.a(thread.getName()));
        cos.a(2, importance);
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            writeFrame(cos, 3, stackTraceElement, isCrashedThread);
        }
    }

    private void writeFrame(CodedOutputStream cos, int fieldIndex, StackTraceElement element, boolean isCrashedThread) throws Exception {
        cos.g(fieldIndex, 2);
        cos.k(sizeOfFrame(element, isCrashedThread));

        // A native frame reports a negative line number (-2 for StackTraceElement), which Math.max
        // turns into 0. Non-native frames write 0 here and put a positive line number in field 4
        // instead.
        if (element.isNativeMethod()) {
            cos.a(1, (long) Math.max(element.getLineNumber(), 0));
        } else {
            cos.a(1, 0L);
        }

        // Class and method are joined with a dot, for example "java.lang.Thread.run".
        cos.a(2, ByteString.a(element.getClassName() + "." + element.getMethodName()));

        if (element.getFileName() != null) {
            cos.a(3, ByteString.a(element.getFileName()));
        }

        // A line number of zero or below means it is unknown, so the field is omitted rather than
        // written as 0.
        if (!element.isNativeMethod() && element.getLineNumber() > 0) {
            cos.a(4, (long) element.getLineNumber());
        }

        // 4 for frames of the crashed thread and of the exception chain, 0 for frames of other
        // threads.
        cos.a(5, !isCrashedThread ? 0 : 4);
    }

    /**
     * Battery velocity is written with c here and sized with f in sizeOfEventDevice; the other
     * five fields use the same call pairs as elsewhere in this writer.
     */
    private void writeEventDevice(CodedOutputStream cos, float batteryLevel, int batterVelocity, boolean proximityEnabled, int orientation, long heapAllocatedSize, long diskUsed) throws Exception {
        cos.g(5, 2);
        cos.k(sizeOfEventDevice(batteryLevel, batterVelocity, proximityEnabled, orientation, heapAllocatedSize, diskUsed));
        cos.a(1, batteryLevel);
        cos.c(2, batterVelocity);
        cos.a(3, proximityEnabled);
        cos.a(4, orientation);
        cos.a(5, heapAllocatedSize);
        cos.a(6, diskUsed);
    }

    /**
     * Nothing at all is written for a null log, which matches sizeOfEvent adding no field 6 bytes
     * in that case.
     */
    private void writeLog(CodedOutputStream cos, ByteString log) throws Exception {
        if (log != null) {
            cos.g(6, 2);
            cos.k(sizeOfLog(log));
            cos.a(1, log);
        }
    }

    /**
     * Follows writeApp field by field. The nested API key block adds j(5) + l(inner) + inner, the
     * same three-part sum that every nested block uses in these helpers.
     */
    private int sizeOfApp(ByteString packageName, ByteString versionCode, ByteString versionName, ByteString installUuid, int deliveryMechanism) {
        int size = 0;
        size += CodedOutputStream.b(1, packageName);
        size += CodedOutputStream.b(2, versionCode);
        size += CodedOutputStream.b(3, versionName);
        final int orgSize = sizeOfApiKey();
        size += CodedOutputStream.j(5) + CodedOutputStream.l(orgSize) + orgSize;
        size += CodedOutputStream.b(6, installUuid);
        size += CodedOutputStream.e(10, deliveryMechanism);
        return size;
    }

    /**
     * Looks up the key again rather than reusing a stored value, so this lookup and the one in
     * writeApp are separate calls.
     */
    private int sizeOfApiKey() {
        int size = 0;
        size += CodedOutputStream.b(1, ByteString.a(new ApiKey().a(this.context)));
        return size;
    }

    private int sizeOfOs(ByteString release, ByteString codeName, boolean isRooted) {
        int size = 0;
        size += CodedOutputStream.e(1, 3);
        size += CodedOutputStream.b(2, release);
        size += CodedOutputStream.b(3, codeName);
        size += CodedOutputStream.b(4, isRooted);
        return size;
    }

    private int sizeOfDeviceId(IdManager.DeviceIdentifierType type, String value) {
        int size = 0;
        size += CodedOutputStream.e(1, type.h);
        size += CodedOutputStream.b(2, ByteString.a(value));
        return size;
    }

    /**
     * Counts the same fields as writeDevice, skipping a null model, manufacturer or modelClass. A
     * null ids map adds nothing here.
     */
    private int sizeOfDevice(int arch, ByteString clsDeviceID, ByteString model, int availableProcessors, long totalRam, long diskSpace, boolean isEmulator, Map<IdManager.DeviceIdentifierType, String> ids, int state, ByteString manufacturer, ByteString modelClass) {
        int size = 0;
        size += CodedOutputStream.b(1, clsDeviceID);
        size += CodedOutputStream.e(3, arch);
        size += model == null ? 0 : CodedOutputStream.b(4, model);
        size += CodedOutputStream.d(5, availableProcessors);
        size += CodedOutputStream.b(6, totalRam);
        size += CodedOutputStream.b(7, diskSpace);
        size += CodedOutputStream.b(10, isEmulator);

        if (ids != null) {
            for (Map.Entry<IdManager.DeviceIdentifierType, String> id : ids.entrySet()) {
                final int idSize = sizeOfDeviceId(id.getKey(), id.getValue());
                size += CodedOutputStream.j(11) + CodedOutputStream.l(idSize) + idSize;
            }
        }

        size += CodedOutputStream.d(12, state);

        size += manufacturer == null ? 0 : CodedOutputStream.b(13, manufacturer);
        size += modelClass == null ? 0 : CodedOutputStream.b(14, modelClass);
        return size;
    }

    /**
     * Depends on the build id captured in the constructor: field 4 is counted only when that id
     * was non-null, as in writeExecution.
     */
    private int sizeOfBinaryImage() {
        int size = 0;
        size += CodedOutputStream.b(1, 0L);
        size += CodedOutputStream.b(2, 0L);
        size += CodedOutputStream.b(3, packageNameBytes);

        if (buildIdBytes != null) {
            size += CodedOutputStream.b(4, buildIdBytes);
        }
        return size;
    }

    /**
     * Counts only the fields written after the k call in writeEvent. Sizes are recomputed at every
     * nesting level rather than cached, so the throwable, threads and stacks must not change while
     * an event is being written.
     */
    private int sizeOfEvent(Thread thread, Throwable ex, String eventType, long eventTime, Map<String, String> custAttrs, float batteryLevel, int batterVelocity, boolean proximityEnabled, int orientation, long heapAllocatedSize, long diskUsed, ByteString log) {
        int size = 0;
        size += CodedOutputStream.b(1, eventTime);
        size += CodedOutputStream.b(2, ByteString.a(eventType));
        final int eventAppSize = sizeOfEventApp(thread, ex, orientation, custAttrs);
        size += CodedOutputStream.j(3) + CodedOutputStream.l(eventAppSize) + eventAppSize;
        final int eventDeviceSize = sizeOfEventDevice(batteryLevel, batterVelocity, proximityEnabled, orientation, heapAllocatedSize, diskUsed);
        size += CodedOutputStream.j(5) + CodedOutputStream.l(eventDeviceSize) + eventDeviceSize;
        if (log != null) {
            final int logSize = sizeOfLog(log);
            size += CodedOutputStream.j(6) + CodedOutputStream.l(logSize) + logSize;
        }
        return size;
    }

    /**
     * Reads runningAppProcessInfo from the field, so it relies on writeEvent having stored it
     * first.
     */
    private int sizeOfEventApp(Thread thread, Throwable ex, int orientation, Map<String, String> customAttributes) {
        int size = 0;
        final int executionSize = sizeOfExecution(thread, ex);
        size += CodedOutputStream.j(1) + CodedOutputStream.l(executionSize) + executionSize;
        if (customAttributes != null) {
            for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
                final int entrySize = sizeOfCustomAttribute(entry.getKey(), entry.getValue());
                size += CodedOutputStream.j(2) + CodedOutputStream.l(entrySize) + entrySize;
            }
        }
        if (runningAppProcessInfo != null) {
            size += CodedOutputStream.b(3, runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }
        size += CodedOutputStream.d(4, orientation);
        return size;
    }

    /**
     * Walks the stored threads and stacks in the same order as writeExecution, counting the
     * crashed thread at importance 4 and the others at 0, and reads exceptionStack, threads and
     * stacks from the fields set by writeEvent.
     */
    private int sizeOfExecution(Thread exceptionThread, Throwable ex) {
        int size = 0;
        int threadSize = sizeOfThread(exceptionThread, exceptionStack, 4, true);
        size += CodedOutputStream.j(1) + CodedOutputStream.l(threadSize) + threadSize;
        for (int i = 0, len = threads.length; i < len; ++i) {
            final Thread thread = threads[i];
            threadSize = sizeOfThread(thread, stacks.get(i), 0, false);
            size += CodedOutputStream.j(1) + CodedOutputStream.l(threadSize) + threadSize;
        }
        final int exceptionSize = sizeOfException(ex, 1);
        size += CodedOutputStream.j(2) + CodedOutputStream.l(exceptionSize) + exceptionSize;
        final int signalSize = sizeOfSignal();
        size += CodedOutputStream.j(3) + CodedOutputStream.l(signalSize) + signalSize;
        final int binaryImageSize = sizeOfBinaryImage();
        size += (CodedOutputStream.j(3) + CodedOutputStream.l(binaryImageSize) + binaryImageSize);
        return size;
    }

    /**
     * A null value is counted as an empty string, matching how writeCustomAttributes writes it.
     */
    private int sizeOfCustomAttribute(String key, String value) {
        int size = 0;
        size += CodedOutputStream.b(1, ByteString.a(key));
        size += CodedOutputStream.b(2, ByteString.a(value == null ? "" : value));
        return size;
    }

    private int sizeOfEventDevice(float batteryLevel, int batterVelocity, boolean proximityEnabled, int orientation, long heapAllocatedSize, long diskUsed) {
        int size = 0;
        size += CodedOutputStream.b(1, batteryLevel);
        size += CodedOutputStream.f(2, batterVelocity);
        size += CodedOutputStream.b(3, proximityEnabled);
        size += CodedOutputStream.d(4, orientation);
        size += CodedOutputStream.b(5, heapAllocatedSize);
        size += CodedOutputStream.b(6, diskUsed);
        return size;
    }

    private int sizeOfLog(ByteString log) {
        return CodedOutputStream.b(1, log);
    }

    /**
     * Applies the same depth rule as writeException: causes below maxChainDepth are nested
     * recursively, and at depth 8 the rest become a single field 7 count.
     */
    private int sizeOfException(Throwable ex, int chainDepth) {
        int size = 0;
        size += CodedOutputStream.b(1, ByteString.a(ex.getClass().getName()));
        final String message = ex.getLocalizedMessage();
        if (message != null) {
            size += CodedOutputStream.b(3, ByteString.a(message));
        }
        for (StackTraceElement element : ex.getStackTrace()) {
            final int frameSize = sizeOfFrame(element, true);
            size += CodedOutputStream.j(4) + CodedOutputStream.l(frameSize) + frameSize;
        }
        final Throwable cause = ex.getCause();
        if (cause != null) {
            if (chainDepth < maxChainDepth) {
                final int exceptionSize = sizeOfException(cause, chainDepth + 1);
                size += CodedOutputStream.j(6) + CodedOutputStream.l(exceptionSize) + exceptionSize;
            } else {
                int overflowCount = 0;
                Throwable curr = cause;
                while (curr != null) {
                    curr = curr.getCause();
                    overflowCount++;
                }
                size += CodedOutputStream.d(7, overflowCount);
            }
        }
        return size;
    }

    private int sizeOfSignal() {
        int size = 0;
        size += CodedOutputStream.b(1, zeroString);
        size += CodedOutputStream.b(2, zeroString);
        size += CodedOutputStream.b(3, 0L);
        return size;
    }

    /**
     * Checks the same conditions as writeFrame: the native line in field 1, the joined symbol, an
     * optional file name, and an optional positive line number, followed by field 5.
     */
    private int sizeOfFrame(StackTraceElement element, boolean isCrashedThread) {
        int size = 0;
        if (element.isNativeMethod()) {
            size += CodedOutputStream.b(1, (long) Math.max(element.getLineNumber(), 0));
        } else {
            size += CodedOutputStream.b(1, 0L);
        }
        size += CodedOutputStream.b(2, ByteString.a(element.getClassName() + "." + element.getMethodName()));
        if (element.getFileName() != null) {
            size += CodedOutputStream.b(3, ByteString.a(element.getFileName()));
        }
        if (!element.isNativeMethod() && element.getLineNumber() > 0) {
            size += CodedOutputStream.b(4, (long) element.getLineNumber());
        }
        size += CodedOutputStream.d(5, !isCrashedThread ? 0 : 2);
        return size;
    }

    /**
     * Thread name, importance, and one nested field 3 entry per frame, each sized by sizeOfFrame
     * with the same crashed flag used by writeThread.
     */
    private int sizeOfThread(Thread thread, StackTraceElement[] stackTraceElements, int importance, boolean isCrashedThread) {
        int size = CodedOutputStream.b(1, ByteString.a(thread.getName()));
        size += CodedOutputStream.d(2, importance);
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            int frameSize = sizeOfFrame(stackTraceElement, isCrashedThread);
            size += CodedOutputStream.j(3) + CodedOutputStream.l(frameSize) + frameSize;
        }
        return size;
    }

    /**
     * Maps null to null so callers can skip optional fields. writeUser's id is the exception,
     * since it turns null into an empty string.
     */
    private ByteString toNullableByteString(String s) {
        return s == null ? null : ByteString.a(s);
    }
}
