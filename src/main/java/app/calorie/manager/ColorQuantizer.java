package app.calorie.manager;

/**
 * Color quantizer based on the NeuQuant neural-net quantization algorithm.
 */
class ColorQuantizer {
    /* four primes near 500 - assume no image has a length so large */
    /* that it is divisible by all four primes */
    protected static final int pntCount = 256;

    // defs for freq and bias
    protected static final int netBiasShift = 4; // bias for colour values
    protected static final int intBiasShift = 16; // bias for fractions
    protected static final int intBias = (1 << intBiasShift);
    protected static final int gammaShift = 10;
    protected static final int betaShift = 10;
    /**
     * With intBias 65536, beta is 64 (1/1024) and betaGamma is 65536.
     */
    protected static final int beta = (intBias >> betaShift);
    protected static final int betaGamma = (intBias << (gammaShift - betaShift));

    // defs for decreasing radius factor
    protected static final int initRad = (pntCount >> 3); // for 256 cols, radius starts
    protected static final int radBiasShift = 6; // at 32.0 biased by 6 bits
    protected static final int initRadius = (initRad << radBiasShift);
    protected static final int radiusDec = 30; // radius shrinks by 1/30 each cycle

    // bias for the neighbour weights in radPower
    protected static final int radPowerShift = 8;
    protected static final int radBias = (1 << radPowerShift);

    // defs for decreasing alpha factor
    protected static final int alphaBiasShift = 10; // alpha starts at 1.0
    protected static final int initAlpha = (1 << alphaBiasShift);
    /**
     * alphaRadBias is 2^18 = 1024 * 256, which scales out both alpha and the radPower weight.
     */
    protected static final int alphaRadBias = (1 << (alphaBiasShift + radPowerShift));
    protected int alphaDec;
    protected int byteCount;
    /**
     * Input image property
     */
    protected byte[] pixels;
    /**
     * For network lookup - really 256
     */
    protected int[] netIndex = new int[256];
    /**
     * Bias and freq arrays for learning
     */
    protected int[] bias = new int[pntCount];
    protected int[] freq = new int[pntCount];
    protected int[] radPower = new int[initRad];
    /**
     * The network itself
     */
    protected int[][] network;
    // sampling factor for learning
    protected int sampleFactor;

    /**
     * constructors
     *
     * @param pixels         the pixel bytes
     * @param byteCount      size of the @pixels
     * @param sampleFactor   Sampling factor
     */
    public ColorQuantizer(byte[] pixels, int byteCount, int sampleFactor) {
        this.pixels = pixels;
        this.byteCount = byteCount;
        this.sampleFactor = sampleFactor;

        network = new int[pntCount][];
        for (int i = 0; i < pntCount; i++) {
            network[i] = new int[4];
            int[] p = network[i];
            // The network starts as a grey ramp biased by 4 bits: neuron i gets i * 16 in every
            // channel, so neuron 255 holds 4080. freq starts at 256.
            p[0] = p[1] = p[2] = (i << (netBiasShift + 8)) / pntCount;
            freq[i] = intBias / pntCount; /* 1/pntCount */
            this.bias[i] = 0;
        }
    }

    /**
     * Move neuron @index towards biased (b,g,r) by factor @alpha
     */
    protected void alterSingle(int alpha, int index, int red, int green,
                               int blue) {

        // alter hit neuron
        int[] n = network[index];
        // Integer step toward the sample by alpha/1024 of the gap, so alpha 1024 moves it all the
        // way.
        n[0] -= (alpha * (n[0] - red)) / initAlpha;
        n[1] -= (alpha * (n[1] - green)) / initAlpha;
        n[2] -= (alpha * (n[2] - blue)) / initAlpha;
    }

    /**
     * Move adjacent neurons within @radius towards biased (b,g,r) by the factors in @radPower
     */
    protected void alterNeighbours(int radius, int neuronIndex, int red,
                                   int green, int blue) {
        // Bounds are exclusive, so clamping to -1 and pntCount keeps the touched indices within
        // 0..255.
        int lo = neuronIndex - radius;
        if (lo < -1)
            lo = -1;
        int hi = neuronIndex + radius;
        if (hi > pntCount)
            hi = pntCount;
        int j = neuronIndex + 1;
        int k = neuronIndex - 1;
        // A neighbour at distance d uses radPower[d]. Index 0 belongs to the winner, which
        // alterSingle already moved.
        int powerIndex = 1;
        int[] p;

        while ((j < hi) || (k > lo)) {
            int power = radPower[powerIndex++];
            if (j < hi) {
                p = network[j++];
                try {
                    p[0] -= (power * (p[0] - red)) / alphaRadBias;
                    p[1] -= (power * (p[1] - green)) / alphaRadBias;
                    p[2] -= (power * (p[2] - blue)) / alphaRadBias;
                } catch (Exception ex) {
                }
            }
            if (k > lo) {
                p = network[k--];
                try {
                    p[0] -= (power * (p[0] - red)) / alphaRadBias;
                    p[1] -= (power * (p[1] - green)) / alphaRadBias;
                    p[2] -= (power * (p[2] - blue)) / alphaRadBias;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Search for biased (b,g,r) values
     *
     * @return The color map
     */
    public byte[] getColorMap() {
        byte[] map = new byte[3 * pntCount];
        int[] index = new int[pntCount];
        for (int i = 0; i < pntCount; i++)
            index[network[i][3]] = i;
        int k = 0;
        for (int i = 0; i < pntCount; i++) {
            int j = index[i];
            map[k++] = (byte) (network[j][0]);
            map[k++] = (byte) (network[j][1]);
            map[k++] = (byte) (network[j][2]);
        }
        return map;
    }

    /**
     * Search for every neuron on the nearest distance from the @b,@g,@r color values
     */
    protected int contest(int red, int green, int blue) {
        /**
         *   finds closest neuron (min dist) and updates freq */
        /**
         *   finds best neuron (min dist-bias) and returns position */
        /**
         *   for frequently chosen neurons, freq[i] is high and bias[i] is negative */

        int bestd = ~(1 << 31);
        int bestbiasd = bestd;
        int bestpos = -1;
        int bestbiaspos = bestpos;
        int i, n, dist, diff, biasdist, betafreq;

        for (i = 0; i < pntCount; i++) {

            n = i;
            int[] p = network[n];

            dist = p[0] - red;
            if (dist < 0)
                dist = -dist;
            diff = p[1] - green;
            if (diff < 0)
                diff = -diff;
            dist += diff;
            diff = p[2] - blue;
            if (diff < 0)
                diff = -diff;
            dist += diff;
            /**
             * choose the nearest and adjust corresponding frequency */
            if (dist < bestd) {
                bestd = dist;
                bestpos = i;
            }

            // bias has 16 fraction bits, and shifting by 12 brings it to the colour scale biased
            // by 4 bits.
            biasdist = dist - (bias[i] >> (intBiasShift - netBiasShift));

            if (biasdist < bestbiasd) {
                bestbiasd = biasdist;
                bestbiaspos = i;
            }

            // Every neuron's freq decays by 1/1024 and its bias rises to match. The nearest neuron
            // then gets beta back and loses betaGamma of bias, so neurons that win often are
            // penalised in the biased choice.
            betafreq = (freq[i] >> betaShift);
            freq[i] -= betafreq;
            bias[i] += (betafreq << gammaShift);
        }
        freq[bestpos] += beta;
        bias[bestpos] -= betaGamma;
        // Returns the bias-adjusted winner, not the nearest neuron.
        return (bestbiaspos);
    }

    /**
     * Selection sort of the network by green value, building @netIndex from it.
     * This speeds up the search of the color with least distance.
     */
    public void buildNetIndex() {
        int i, j, smallpos, smallval;
        int[] p;
        int[] q;
        int previouscol, startpos;

        previouscol = 0;
        startpos = 0;
        for (i = 0; i < pntCount; i++) {
            p = network[i];
            smallpos = i; // index on property
            smallval = p[1]; // smallest green value so far
            /**
             * Sort network by property */
            for (j = i + 1; j < pntCount; j++) {
                q = network[j];
                if (q[1] < smallval) {
                    smallpos = j;
                    smallval = q[1]; // smallest green value so far
                }
            }
            q = network[smallpos];
            /**
             * swap (smallpos) properties */
            if (i != smallpos) {
                j = q[0];
                q[0] = p[0];
                p[0] = j;
                j = q[1];
                q[1] = p[1];
                p[1] = j;
                j = q[2];
                q[2] = p[2];
                p[2] = j;
                j = q[3];
                q[3] = p[3];
                p[3] = j;

            }
            // smallval defines values and ranges of 'g' property
            if (smallval != previouscol) {
                // record the start positions for these green values
                netIndex[previouscol] = (startpos + i) >> 1;
                for (j = previouscol + 1; j < smallval; j++) {
                    netIndex[j] = i;
                }
                previouscol = smallval;
                startpos = i;
            }
        }
        // The last run ends at 255, so greens above it point at 255.
        netIndex[previouscol] = (startpos + 255) >> 1;
        for (j = previouscol + 1; j < 256; j++) {
            netIndex[j] = 255; // fill up the tabe
        }
    }

    /**
     * Main Learning Loop
     */
    public void learn() {
        int i, j, b, g, r;
        int radius, rad, alpha, step;

        // Below 1509 bytes (503 pixels) every pixel is sampled, with step 3.
        if (byteCount < 1509) {
            sampleFactor = 1;
        }
        // For example, sampleFactor 10 gives alphaDec 33, so alpha drops by 1/33 at each decay
        // point.
        alphaDec = 30 + (sampleFactor - 1) / 3;
        byte[] p = pixels;
        int pix = 0;
        int lim = byteCount;
        int samplepixels = byteCount / (3 * sampleFactor);
        // This gives roughly 100 decay points over the run. A delta of 0 is raised to 1 below so
        // the modulo never divides by zero.
        int delta = samplepixels / 100;
        alpha = initAlpha;
        radius = initRadius;

        rad = radius >> radBiasShift;
        for (i = 0; i < rad; i++) {
            // The weight falls quadratically from alpha * 256 at the winner toward 0 at distance
            // rad.
            radPower[i] = alpha * (((rad * rad - i * i) * radBias) / (rad * rad));
        }

        if (byteCount < 1509) {
            step = 3;
        } else if ((byteCount % 499) != 0) {
            step = 3 * 499;
        } else if ((byteCount % 491) != 0) {
            step = 3 * 491;
        } else if ((byteCount % 487) != 0) {
            step = 3 * 487;
        } else {
            step = 3 * 503;
        }

        i = 0;
        while (i < samplepixels) {
            b = (p[pix + 0] & 0xff) << netBiasShift;
            g = (p[pix + 1] & 0xff) << netBiasShift;
            // Pixels are read as 3-byte groups, and each channel is biased by 4 bits to match the
            // network.
            r = (p[pix + 2] & 0xff) << netBiasShift;

            j = contest(b, g, r);

            alterSingle(alpha, j, b, g, r);
            if (rad != 0)
                alterNeighbours(rad, j, b, g, r);
            // alter neighbours

            pix += step;
            if (pix >= lim)
                pix -= byteCount;

            i++;

            if (delta == 0) {
                delta = 1;
            }

            if (i % delta == 0) {

                alpha -= alpha / alphaDec;
                // The radius shrinks by 1/30 at each point, e.g. 2048 to 1980, which makes rad 30.
                radius -= radius / radiusDec;
                rad = radius >> radBiasShift;
                // Once rad is 1 or less, only the winner moves.
                if (rad <= 1) {
                    rad = 0;
                }
                for (j = 0; j < rad; j++) {
                    radPower[j] = alpha * (((rad * rad - j * j) * radBias) / (rad * rad));
                }
            }
        }
    }

    /**
     * Search for biased RGB values searched in @netIndex array build on the network of samples
     *
     * @return index in @network
     */
    public int searchIndex(int red, int green, int blue)
    {
        int a, i, j, dist;
        int[] p;
        int bestpos;
        final int maxPossibleDistance = 1000;

        bestpos = -1;

        int bestd = maxPossibleDistance; // biggest possible dist is 256*3
        i = netIndex[green]; // index on g
        j = i - 1; // start at netIndex[g] and
        // work outwards

        while ((i < pntCount) || (j >= 0))
        {
            if (i < pntCount)
            { // start hit end ?
                p = network[i];
                dist = p[1] - green; // inx key - reverse dif
                // The network is sorted by green. Once the green gap alone reaches bestd, nothing
                // further in this direction can win.
                if (dist >= bestd)
                    i = pntCount; // stop iter
                else
                {
                    i++;
                    if (dist < 0)
                        dist = -dist; // abs value
                    a = p[0] - red;
                    if (a < 0)
                        a = -a;
                    dist += a;
                    if (dist < bestd)
                    {
                        a = p[2] - blue;
                        if (a < 0)
                            a = -a;
                        dist += a;
                        if (dist < bestd)
                        {
                            bestd = dist;
                            // p[3] is the index from before sorting, which is the entry's position
                            // in the colour map.
                            bestpos = p[3];
                        }
                    }
                }
            }

            if (j >= 0)
            { // end hit start ?
                p = network[j];
                dist = green - p[1]; // inx key - reverse dif
                if (dist >= bestd)
                    j = -1; // stop iter
                else
                {
                    j--;
                    if (dist < 0)
                        dist = -dist;
                    a = p[0] - red;
                    if (a < 0)
                        a = -a;
                    dist += a;
                    if (dist < bestd)
                    {
                        a = p[2] - blue;
                        if (a < 0)
                            a = -a;
                        dist += a;
                        if (dist < bestd)
                        {
                            bestd = dist;
                            bestpos = p[3];
                        }
                    }
                }
            }
        }
        return (bestpos);
    }

    /**
     * The quantization process.
     *
     * @return The resulting color map, three bytes per entry.
     */
    public byte[] quantize()
    {
        // learn the color map from the pictures
        learn();
        // fix the color map
        unbiasNetwork();
        // This must follow unbiasNetwork, which records indices in p[3] before the sort moves
        // entries and removes the bias from the greens used as netIndex keys.
        buildNetIndex();
        return getColorMap();
    }

    /**
     * This way we can build a colour look-up table
     */
    public void unbiasNetwork() {
        // Removes the 4-bit colour bias.
        for (int i = 0; i < pntCount; i++) {
            network[i][0] >>= netBiasShift;
            network[i][1] >>= netBiasShift;
            network[i][2] >>= netBiasShift;
            network[i][3] = i; // record color netIndex
        }
    }

}
