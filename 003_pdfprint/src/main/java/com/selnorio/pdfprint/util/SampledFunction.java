/*
 * Evaluates a sampled function built from a dictionary of strings and a packed sample stream. The
 * constructor reads BitsPerSample, Size, Encode and Decode, then unpacks the samples into values
 * in [0, 1]. Evaluation clips each input to the domain and places it on the sample grid, then
 * blends neighbouring samples, applies Decode and clips to range. If an exception is thrown, it is
 * logged, and slots not yet written keep 0, or null in the string variant.
 */
package com.selnorio.pdfprint.util;

import com.selnorio.common.utils.AtDebug;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.StringTokenizer;

public class SampledFunction extends Function {

    private Map dictionary;
    private float[] domain;
    private float[] encodeRange;
    private float[] decodeRange;
    private float[] range;
    private int[] sizes;
    private int bitsPerSample = 0;
    private float[] samples;

    public SampledFunction(byte[] data, Map pageobj, float[] domain, float[] range,
            ValueResolver vr) {

        this.dictionary = pageobj;
        this.domain = domain;
        this.range = range;

        bitsPerSample = Integer.parseInt((String) pageobj
                .get("BitsPerSample"));
        // parseSize must run before parseEncode, because the default Encode is built from sizes;
        // the default Decode copies range, which is assigned above.
        parseSize(vr);
        parseEncode(vr);
        parseDecode(vr);
        readSamples(data);
    }

    public String[] evaluateAsStrings(float[] input) {
        int in = domain.length / 2;
        int out = range.length / 2;
        String[] result = new String[out];

        try {

            float[] f = new float[in * 2];

            for (int i = 0; i < in; i++) {
                f[i * 2] = mapDomainToSample(input[i], i);

                // When the input and output counts differ, each output j reads sample column j at
                // this input's grid position; when they are equal, output i uses input i and
                // column 0.
                if (out != in) {
                    for (int j = 0; j < out; j++) {
                        result[out - j - 1] = "" + mapSampleToRange(f[i * 2], j, out, j);
                    }
                } else {
                    result[out - i - 1] = "" + mapSampleToRange(f[i * 2], i, out, 0);
                }
            }
        } catch (Exception e) {
            AtDebug.debug(e);
        }

        return result;
    }

    public float[] evaluate(float[] input) {
        float[] curInputRange = range;
        int out = curInputRange.length / 2;
        float[] result = new float[out];

        try {

            int in = domain.length / 2;
            out = range.length / 2;
            float[] f = new float[in * 2];

            for (int i = 0; i < in; i++) {
                f[i * 2] = mapDomainToSample(input[i], i);

                if (out != in) {
                    for (int j = 0; j < out; j++) {
                        result[out - j - 1] = mapSampleToRange(f[i * 2], j, out, j);
                    }
                } else {
                    result[out - i - 1] = mapSampleToRange(f[i * 2], i, out, 0);
                }
            }
        } catch (Exception e) {
            AtDebug.debug(e);
        }

        return result;
    }

    public String getFunctionType() {
        return "SAMPLED";
    }

    // Clips the input to its domain, maps it through Encode and clips it to the sample grid.
    private float mapDomainToSample(float x, int i) {
        int currentSize = sizes[i];
        x = min(max(x,
                domain[i * 2]), domain[(i * 2) + 1]);
        // The result is held within the grid, so for Size 10 it stays in [0, 9] and a negative
        // encoded value becomes 0.
        x = max(interpolate(x, domain[i * 2], domain[(i * 2) + 1], encodeRange[i * 2], encodeRange[(i * 2) + 1]), 0);
        return min(x, currentSize - 1);
    }

    // Interpolates between neighbouring samples, maps through Decode and clips to the range.
    private float mapSampleToRange(float x, int index, int num, int outerLoop) {
        float result = 0;
        int xf = (int) x;

        // This makes xf the ceiling of x, so for a whole x both neighbours are the same sample.
        if (x - (int) x > 0) {
            xf = ((int) x + 1);
        }

        float e = xf - x;
        // Samples hold num values per grid point, so the floor and ceiling reads are slots
        // x*num+outerLoop and xf*num+outerLoop. For x 4.25 and num 3, e is 0.75, giving
        // 0.75*samples[12+outerLoop] + 0.25*samples[15+outerLoop] before Decode and the range
        // clip.
        result = min(max(interpolate((e * samples[((int) x * num) + outerLoop]) + ((1 - e) * samples[(xf * num) + outerLoop]), 0, 1, decodeRange[index * 2], decodeRange[(index * 2) + 1]), this.range[2 * index]), this.range[2 * index + 1]);
        return result;

    }

    private void parseSize(ValueResolver vr) {
        String size = vr.resolve((String) dictionary.get("Size"));
        // Size is resolved through vr and split on brackets and spaces, so "[2 3]" gives sizes {2,
        // 3}.
        StringTokenizer st = new StringTokenizer(size, "[] ");
        sizes = new int[st.countTokens()];
        int ct = 0;
        while (st.hasMoreTokens()) {
            sizes[ct] = Integer.parseInt(st.nextToken());
            ct++;
        }
    }

    private void parseEncode(ValueResolver vr) {
        String s = (String) dictionary.get("Encode");
        if (s != null) {
            s = vr.resolve(s);
            StringTokenizer st = new StringTokenizer(s, "[] ");
            encodeRange = new float[st.countTokens()];
            int ct = 0;
            while (st.hasMoreTokens()) {
                encodeRange[ct] = Float.parseFloat(st.nextToken());
                ct++;
            }
        } else {
            int num = sizes.length;
            encodeRange = new float[2 * num];
            for (int i = 0; i < num; i++) {
                // Each default Encode pair is [0, size-1]; the even slots stay 0 from array
                // initialisation.
                encodeRange[i * 2 + 1] = sizes[i] - 1;
            }
        }
    }

    private void parseDecode(ValueResolver vr) {
        String s = (String) dictionary.get("Decode");
        if (s != null) {
            s = vr.resolve(s);
            StringTokenizer st = new StringTokenizer(s, "[] ");
            decodeRange = new float[st.countTokens()];
            int ct = 0;
            while (st.hasMoreTokens()) {
                decodeRange[ct] = Float.parseFloat(st.nextToken());
                ct++;
            }
        } else {
            // Without Decode, samples are mapped onto the output range itself.
            int num = range.length;
            decodeRange = new float[num];
            System.arraycopy(range, 0, decodeRange, 0, num);
        }
    }

    // Unpacks samples of bitsPerSample bits each, normalised by 2^bitsPerSample - 1.
    private void readSamples(byte[] data) {
        long index = 0;
        long mask;
        float factor;
        // There is one sample slot per complete group of bitsPerSample bits in the input.
        samples = new float[(int) ((data.length * 8L) / bitsPerSample)];

        try {
            ByteArrayInputStream baos = new ByteArrayInputStream(data);
            long ret = 0;
            mask = (1L << bitsPerSample) - 1;
            factor = (1L << bitsPerSample) - 1;
            int curOffset = 0;
            for (int i = 0; i < samples.length; i++) {
                // Whole bytes are shifted into ret until it holds at least one sample; curOffset
                // counts the unread bits left in ret.
                while (curOffset < bitsPerSample) {
                    ret = (ret << 8) + baos.read();
                    curOffset += 8;
                }
                // With 12 bits and bytes 0x12 0x34 0x56, two bytes give ret 0x1234 and the first
                // sample 0x123, leaving 4 bits; one more byte gives ret 0x123456 and the sample
                // 0x456.
                index = (ret >> (curOffset - bitsPerSample)) & mask;
                curOffset -= bitsPerSample;
                // Dividing by 2^bitsPerSample - 1 puts values in [0, 1]. With 4 bits, byte 0xA3 yields
                // 10/15 and then 3/15.
                samples[i] = index / factor;
            }
            baos.close();
        } catch (Exception e) {
            AtDebug.debug("ERROR: When reading stream for separation colorspace");
            AtDebug.debug(e);
        }

    }
}
