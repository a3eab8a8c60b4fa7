/*
 * Abstract encrypt and decrypt contract from String to String, with no implementation here.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class RsaCryption {

    public  RsaCryption(){
        
    }


    

    public abstract  String encrypt(String src);

    public abstract  String decrypt(String src);


}
