// Stand-in for the product's back-end servlets, which are not part of this project.
// BackEnd [folder] [port] (defaults stubs/site and 80) answers GET or POST /p?q:
// with the file folder/p; when p is a folder, with its file named after one of the
// query's URL-decoded values, the last value first, else with its file "default";
// else 404. It prints one line per request: method, path and query, POST body, file.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class BackEnd implements HttpHandler {
   final File root;

   BackEnd(File root) {
      this.root = root;
   }

   public static void main(String[] args) throws IOException {
      File root = new File(args.length > 0 ? args[0] : "stubs/site");
      int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
      HttpServer server = HttpServer.create(new InetSocketAddress(port), 50);
      server.createContext("/", new BackEnd(root));
      server.start();
      System.out.println("BackEnd serving " + root + " on port " + port);
   }

   public void handle(HttpExchange ex) throws IOException {
      String path = ex.getRequestURI().getRawPath();
      String query = ex.getRequestURI().getRawQuery();
      String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
      File f = new File(root, URLDecoder.decode(path, "UTF-8"));
      if (f.isDirectory()) {
         File answer = new File(f, "default");
         String[] pairs = query == null ? new String[0] : query.split("&");
         for (int i = pairs.length - 1; i >= 0; i--) {
            String value = URLDecoder.decode(pairs[i].substring(pairs[i].indexOf('=') + 1), "UTF-8");
            File named = new File(f, value);
            if (value.length() > 0 && named.isFile() && named.getParentFile().equals(f)) {
               answer = named;
               break;
            }
         }
         f = answer;
      }
      System.out.println(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
            + (body.length() > 0 ? " body=" + body : "") + " -> " + (f.isFile() ? f.getPath() : "404"));
      byte[] data = f.isFile() ? Files.readAllBytes(f.toPath()) : "Not found".getBytes("UTF-8");
      ex.sendResponseHeaders(f.isFile() ? 200 : 404, data.length);
      OutputStream out = ex.getResponseBody();
      out.write(data);
      out.close();
   }
}
