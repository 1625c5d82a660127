/*
 * Supplies an IEncryptFactory, loaded by class name through reflection, with the xor
 * implementation as the fallback when loading fails.
 */
package com.dordavik.android.ad.util;

import com.dordavik.android.ad.util.encrypt.IEncryptFactory;
import com.dordavik.android.ad.util.encrypt.xor;

public class EncryptUtil {

    private static IEncryptFactory _myEncryptFactory = null;

    public static synchronized IEncryptFactory encryptor(String init) {
        if (_myEncryptFactory == null) {
            try {
                // A loaded instance is returned without being stored, so the field stays null and
                // the next call loads again.
                return (IEncryptFactory) Class.forName(init).newInstance();
            } catch (ClassNotFoundException e) {
                _myEncryptFactory = new xor();
            } catch (InstantiationException e) {
                e.printStackTrace();
                _myEncryptFactory = new xor();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                _myEncryptFactory = new xor();
            }
        } else {
            // Once a fallback has been stored, later calls ignore init and store a new xor
            // instead.
            _myEncryptFactory = new xor();
        }
        return _myEncryptFactory;
    }

    public static synchronized IEncryptFactory getMyEncryptFactory() {
        return encryptor("xor");
    }


}
