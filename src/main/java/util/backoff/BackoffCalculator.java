/*
 * Produces exponentially growing delays. Each call returns baseDelay times multiplier raised to
 * the number of earlier calls, optionally shifted by a random fraction set by jitter, and capped
 * at maxDelay. Setters return the same object for chaining, and reset restarts the sequence.
 */
package util.backoff;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Backoff calculator is use for calculating  delay exponentially
 */

public class BackoffCalculator {

    private long baseDelay = 100;
    private long maxDelay = 10000;
    private int multiplier = 2;
    private int attempts;
    private double jitter;

    /**
     * Compute next delay
     *
     * @return next delay
     */

    public long nextDelay() {
        // BigInteger keeps the power exact for large attempt counts. With the defaults the calls
        // give 100, 200, 400 and so on up to 12800, which the cap turns into 10000.
        BigInteger delay = BigInteger
                .valueOf(baseDelay)
                .multiply(
                        BigInteger.valueOf(multiplier).pow(attempts)
                );

        // Incremented after the power is taken, so the first call uses exponent 0.
        attempts++;

        if (jitter != 0) {
            double rand = Math.random();
            // The shift is rand times jitter times the delay, truncated. For example, jitter 0.5,
            // rand 0.34 and delay 400 give 68; floor(3.4) = 3 is odd, so 468 is returned.
            BigInteger diff = BigDecimal.valueOf(rand)
                    .multiply(BigDecimal.valueOf(jitter))
                    .multiply(new BigDecimal(delay)).toBigInteger();
            // Parity of the first decimal digit of the random value picks the sign
            boolean postFix = ((int) Math.floor(rand * 10) & 1) == 0;
            delay = postFix ? delay.subtract(diff) : delay.add(diff);
        }

        // The cap is applied after jitter, so a shifted delay still never exceeds maxDelay.
        return delay.min(BigInteger.valueOf(maxDelay)).longValue();
    }

    public int attemptCount() {
        return attempts;
    }

    /**
     * Only the attempt count is cleared; base, cap and jitter settings stay.
     */
    public void reset() {
        this.attempts = 0;
    }

    public BackoffCalculator withJitter(double jitter) {
        this.jitter = jitter;
        return this;
    }

    public BackoffCalculator withMaxDelay(long maxDelay) {
        this.maxDelay = maxDelay;
        return this;
    }

    public BackoffCalculator withBaseDelay(long baseDelay) {
        this.baseDelay = baseDelay;
        return this;
    }
}
