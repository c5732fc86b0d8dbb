/*
 * Stand-in for the vendor's licence server, which this project does not have. It logs the hardware
 * key and product each request asks for and always refuses: every answer is an empty zip archive,
 * no licences for any hardware key.
 */
package com.lanbelor.licserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipOutputStream;

public class LICServer
{
    /**
     * Listens on this machine's loopback address, at the port given as the first argument.
     */
    public static void main(String[] args) throws IOException
    {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            System.out.println("LICServer: request for " + String.valueOf(exchange.getRequestURI().getRawQuery()).replace('&', ' ')
                    + " - no LICs");
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            new ZipOutputStream(zip).close();
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream out = exchange.getResponseBody()) {
                zip.writeTo(out);
            }
        });
        server.start();
        System.out.println("LICServer: listening on " + server.getAddress());
    }
}
