/*
 * Sends one file as a multipart/form-data POST and prints the server's reply to standard output.
 * The setters replace the default name, path and URL, and CrashHandler sets all three before each
 * upload. Any exception inside the try, from a missing file to a network error, is printed and not
 * passed on to the caller.
 */
package com.beltador.carcarnet.thirdparty.crashupload;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异常信息提交
 *
 */
public class CrashUploader {
    /**
     * fileName goes into the Content-Disposition filename, filePath is where the bytes are read
     * from, and url is the POST target.
     */
    private String fileName = "crashlog.txt";
    private String filePath = "/sdcard/crash/crashlog.txt";
    private String url = "https://www.app-server.example/file?method=applog";
    
    public void upload(){
        HttpURLConnection http = null;
        try
        {
            http = (HttpURLConnection) new URL(this.url).openConnection();
            //设置超时间为1秒
            http.setConnectTimeout(1000);  
            http.setDoInput(true);
            http.setDoOutput(true);
            //禁止缓存    
            http.setUseCaches(false);
            // 设置请求属性
            http.setRequestMethod("POST");
            http.setRequestProperty("Connection", "Keep-Alive");
            http.setRequestProperty("Charset", "UTF-8");
            // The boundary has to match both the Content-Type header and the markers written into
            // the body.
            String BOUNDARY = "*****";
            http.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);       
          
            DataOutputStream ds = new DataOutputStream(http.getOutputStream());

            String prefix = "--";
            String end = "\r\n";
          
            // Body trace for name n: --*****, CRLF, the Content-Disposition line for n, a blank
            // line, the file bytes, CRLF, then the closing --*****-- and CRLF.
            ds.writeBytes(prefix + BOUNDARY + end);
            
            ds.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + this.fileName + "\"\r\n");
            
            ds.writeBytes(end);

            int bytes = 0;          
          
            // Copies the file in 1024-byte chunks. A missing file throws here, before any response
            // is read, and ends in the catch.
            try (FileInputStream fis = new FileInputStream(this.filePath)) {
                byte[] bufferOut = new byte[1024];
                while ((bytes = fis.read(bufferOut)) != -1) {
                    ds.write(bufferOut, 0, bytes);
                }
            }

            ds.writeBytes(end);
            ds.writeBytes(prefix + BOUNDARY + prefix + end);

            ds.flush();
          
            // Reading the response waits for the server's reply to the request. Each byte is
            // appended as one char.
            InputStream is = http.getInputStream();
            StringBuffer b = new StringBuffer();          
            int ch;
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            
            System.out.println(b.toString());
            ds.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Releases the connection and its streams, also after a failed write or read.
            if (http != null)
                http.disconnect();
        }
    }

       public void setFileName(String fileName){
           this.fileName = fileName;
       }
    
       public void setFilePath(String filePath){
           this.filePath = filePath;
       }
       
       public void setUrl(String url){
           this.url = url;
       }
}
