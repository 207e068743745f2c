package com.zenmevan.idreamstartup.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply with the door QR code: error 0 is success, and the code sits under the JSON key "0".
 */
public class HomeBean {

    private int error;
    @SerializedName("0")
    private _$0Bean _$0;

    public int getError() {
        return error;
    }

    public _$0Bean get_$0() {
        return _$0;
    }

    public static class _$0Bean {

        private String qrcode;

        public String getQrcode() {
            return qrcode;
        }
    }
}
