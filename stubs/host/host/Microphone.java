// Stand-in for the microphone, under Robolectric: a source for AudioRecord that delivers bytes at
// the real rate of 8000 Hz, stereo, 16 bit, each byte the low 8 bits of its position in the stream.
package host;

import org.robolectric.shadows.ShadowAudioRecord;

public class Microphone implements ShadowAudioRecord.AudioRecordSource {
    private static final int BYTES_PER_SECOND = 8000 * 2 * 2;
    private long position;

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        try {
            Thread.sleep(sizeInBytes * 1000L / BYTES_PER_SECOND);
        } catch (InterruptedException e) {
            return 0;
        }
        for (int i = 0; i < sizeInBytes; i++) {
            audioData[offsetInBytes + i] = (byte) position++;
        }
        return sizeInBytes;
    }
}
