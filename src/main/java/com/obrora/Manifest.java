package com.obrora;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest
{
    public static final class permission {
        /**
         * The name is prefixed with the app package com.obrora.
         */
        public static final String C2D_MESSAGE = "com.obrora.permission.C2D_MESSAGE";
    }
}
