package unnamed;

import java.util.Random;

/**
 * Provides a fast xorshift random number generator.
 */
public class XorShiftRandom extends Random {

    private long seed; // the current seed

    public XorShiftRandom() {
        setSeed(System.currentTimeMillis());
    }

    // construct with a given seed value
    public XorShiftRandom(long seed) {
        setSeed(seed);
    }

    // a random integer with up to 32 bits (<= 32)
    @Override
    protected int next(int numberOfBits) {
        if(numberOfBits <= 0) {
            throw new IllegalArgumentException("FastRandom.nextInt()" + " numberOfBits must be positive");
        }
        long rnd = nextLong();
        // Keeps the low numberOfBits bits of the next 64-bit value; for 24 the mask is (1 << 24) -
        // 1, giving 0 to 16777215.
        return (int) (rnd & (1l << numberOfBits) - 1);
    }

    @Override
    public int nextInt() {
        return (int)nextLong();
    }
    
    @Override
    public long nextLong() {
        // get current seed value and scramble for next use
        long rnd = seed;
        // The shift triple 21, 35, 4 scrambles the state; a state of zero would stay zero forever,
        // so setSeed never stores zero.
        rnd ^= (rnd << 21);
        rnd ^= (rnd >>> 35);
        rnd ^= (rnd << 4);
        seed = rnd; // stash it for next time
        return rnd;
    }
    
    @Override
    public void setSeed(long seed) {
        this.seed = seed != 0 ? seed : 1;
    }
    
    @Override
    public int nextInt(int n) {
        // The remainder takes the sign of nextInt(), and Math.abs brings it into 0..n-1; n of zero
        // throws ArithmeticException.
        return Math.abs(nextInt() % n);
    }        

    @Override
    public double nextDouble() {
        // up to 53 bits for random numbers between 0.0 and 1.0
        long i = ((long) (next(26)) << 27) + next(27);
        return i / (double) (1l << 53);
    }

    @Override
    public float nextFloat() {
        // up to 24 bits for random floats between 0.0 and 1.0
        int i = next(24);
        return i / ((float) (1 << 24));
    }

}
