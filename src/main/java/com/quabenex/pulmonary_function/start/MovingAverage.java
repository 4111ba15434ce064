/*
 * Keeps an exponential moving average with factor 2/(n+1) and stores every average in a list.
 * calculate returns 0 until n values have arrived, then the average; for n=3 the factor is 0.5 and
 * the third call gives the first result.
 */
package com.quabenex.pulmonary_function.start;

import java.util.ArrayList;

class MovingAverage {
    private int numPeriods = 0;
    private int totalPeriods = 0;
    private double runningEMA = 0;
    private ArrayList<Double> runningEMA_value = new ArrayList<Double>();
    private double factor = 0;

    public MovingAverage(int numPeriods) {
        this.numPeriods = numPeriods;
        factor = 2.0d/(numPeriods + 1.0d);

    }

    /**
     * The history list is not cleared here.
     */
    public void reset(int numPeriods) {
        this.numPeriods = numPeriods;
        factor = 2.0d/(numPeriods + 1.0d);
        totalPeriods = 0;
        runningEMA = 0;
    }

    public double calculate(Double price) {
        runningEMA = (factor * price) + ((1.0d - factor) * runningEMA);

        runningEMA_value.add(runningEMA);

        return (++totalPeriods < this.numPeriods) ? 0 : runningEMA;
    }
}
