/*
 * Holds a copy of key bytes and compares keys byte by byte. getRTNKey returns the internal array
 * itself, so callers can change the stored key.
 */
package com.evtavia.rtn;

public final class RtnKey {
    private byte[] keyBytes;

    public RtnKey(byte[] bytes) {
        // A null input leaves keyBytes null, and such a key equals no other key.
        if (bytes != null) {
            this.keyBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, this.keyBytes, 0, this.keyBytes.length);
        }

    }

    @Override
    public final boolean equals(Object other) {
        boolean result = false;
        if (other != null) {
            RtnKey otherKey = (RtnKey) other;
            if (this.keyBytes != null && otherKey.keyBytes != null && this.keyBytes.length == otherKey.keyBytes.length) {
                // matched stays false when both arrays have zero length, so empty keys are never
                // equal.
                boolean matched = false;

                for (int index = 0; index < this.keyBytes.length; index++) {
                    if (this.keyBytes[index] != otherKey.keyBytes[index]) {
                        return result;
                    }

                    matched = true;
                }

                result = matched;
            }

        }

        return result;
    }

    public final byte[] getRTNKey() {
        return this.keyBytes;
    }
}
