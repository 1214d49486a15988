/*
 * Holds one expanded file operation produced by ItemTransfer.getListFinal.
 */
package com.velvotra.transferclient.transfer;

public class ItemTransferManager {

    public int Action = 0;

    public String IP = "";

    public int From = 0;

    public int To = 0;

    public String Src = "";

    public String dest = "";

    public long size;

}
