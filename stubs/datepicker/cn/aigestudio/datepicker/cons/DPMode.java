/*
 * Stand-in for aigestudio DatePicker: how days can be picked.
 */
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    /**
     * One day at a time.
     */
    SINGLE
}
