/*
 * Keeps one TCP connection to a quote server and runs queued binary requests over it one at a
 * time, turning each reply into model objects that it hands to the app. Callers queue Request
 * objects with addRequest; SocketThread takes them in order, writes each request's bytes, reads a
 * 16-byte reply header and then a body whose size and compression come from that header, and picks
 * the parser by the request's runtime type. Results go out as Android broadcasts, and quote,
 * minute and K-line results are also posted on the default EventBus. ConnectThread opens the
 * socket on port 9010 and replaces it when the shared reference is null or the request clock goes
 * stale. Both threads read and write the socket, isRun and lastReqTime fields, so connect must run
 * after construction, and closeConnect ends both loops for good.
 */
package com.stock.sdk.request;

import android.content.Context;
import android.content.Intent;

import com.stock.sdk.event.DataEvent;
import com.stock.sdk.model.KLineModel;
import com.stock.sdk.model.MinuteLineModel;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.MyStockListModel;
import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.model.SignalModel;
import com.stock.sdk.util.Loger;
import com.stock.sdk.util.SocketReadByte;
import com.stock.sdk.util.Tools;
import com.stock.sdk.util.ZipUtil;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Request/response must stay strictly one at a time: SocketThread writes a request and reads its
 * whole reply before polling the next, so the stream never holds two replies whose bodies could
 * mix.
 */
public class MSocket {
    /**
     * Loop flag for both worker threads. Only the constructor sets it true and only closeConnect
     * sets it false, so once closed this instance cannot be restarted.
     */
    private boolean isRun;
    /**
     * SocketThread stamps this before each send, and ConnectThread both reads it for its 30-second
     * check and resets it on every pass.
     */
    private long lastReqTime;// 最后的请求时间，用来判断是否需要重新连接
    /**
     * Shared connection. ConnectThread creates it, and SocketThread or ConnectThread set it to
     * null to ask for a new one; null is the only "disconnected" signal the loops check.
     */
    private Socket socket;
    /**
     * FIFO of pending requests. It is a LinkedBlockingQueue, so callers on other threads can add
     * while SocketThread polls.
     */
    private Queue<Request> queue;
    /**
     * Server host name or address stored by connect and read by ConnectThread on each reconnect
     * attempt.
     */
    private String host;
    private SocketThread socketThread;
    private ConnectThread connectThread;
    /**
     * Used only to send the result broadcasts, so any Context able to call sendBroadcast works
     * here.
     */
    private Context context;

    /**
     * Sets up an empty queue and starts the request clock at construction time, so ConnectThread's
     * first staleness check measures from here rather than from zero.
     */
    public MSocket(Context context) {
        this.context = context;
        queue = new LinkedBlockingQueue<Request>();
        isRun = true;
        lastReqTime = System.currentTimeMillis();
    }

    /**
     * Appends to the tail. Requests run in the order they were added, and the queue has no
     * capacity bound; LinkedBlockingQueue rejects a null request with NullPointerException.
     */
    public void addRequest(Request request) {
        queue.add(request);
    }

    /**
     * Drops every request not yet polled. A request already taken by SocketThread keeps running,
     * and its reply is still read and delivered.
     */
    public void emptyQueue() {
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * Worker that owns all socket I/O for requests: it sends one request, blocks until the
     * matching reply is parsed and published, and only then takes the next.
     */
    private class SocketThread extends Thread {
        @Override
        public void run() {
            // Each pass either waits for a connection, handles exactly one request, or sleeps 100
            // ms when the queue is empty; it stops only after closeConnect clears isRun.
            while (isRun) {
                if (socket == null) {
                    Loger.logv("行情服务器已断开");
                    // waits for ConnectThread, as for an empty queue, instead of spinning
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // poll returns null rather than blocking when nothing is queued, which sends the
                // loop into the 100 ms sleep in the else branch below.
                Request req = queue.poll();
                if (req != null) {
                    // Everything from the send to the end of parsing sits in one try, so any I/O,
                    // array-bounds or decompression failure for a request falls to the catch
                    // below, which drops the connection; the failed request has already been
                    // removed from the queue and is not retried.
                    try {
                        // 设置时间
                        lastReqTime = System.currentTimeMillis();
                        // 发送请求
                        OutputStream os = socket.getOutputStream();
                        // Each Request subclass supplies its own wire bytes; this class never
                        // builds request frames itself.
                        os.write(req.getBytes());
                        os.flush();
                        // Every reply type starts with a 16-byte header of four 4-byte ints read
                        // with Tools.bytes2int(..., 0): offset 0 is a start flag (0 means no data,
                        // 1000 means an uncompressed body), offset 4 the compressed body size,
                        // offset 8 is not used, and offset 12 the total length including the
                        // header.
                        byte[] head = new byte[16];
                        InputStream is = socket.getInputStream();

                        // Single-quote reply: the type is checked with instanceof, so subclasses
                        // of these request classes take the first matching branch, and a request
                        // type with no branch sends bytes but reads no reply.
                        if(req instanceof QuoteRequest) {
                            // 读取返回包头
                            new DataInputStream(is).readFully(head, 0, 16);
                            // The header is sliced into 4-byte pieces through a reusable buffer
                            // because Tools.bytes2int takes an array plus a second argument rather
                            // than an offset.
                            byte[] type = new byte[4];
                            System.arraycopy(head, 0, type, 0, 4);
                            int h = Tools.bytes2int(type, 0);
                            // A zero start flag means the server sent only the header, so nothing
                            // more is read and nothing is published for this request.
                            if(h != 0) {
                                System.arraycopy(head, 12, type, 0, 4);
                                // The total-length field counts the 16 header bytes, so a value of
                                // exactly 16 means the reply carried no body.
                                int length = Tools.bytes2int(type, 0);
                                if (length != 16) {
                                    // The single-quote body is always read as one fixed 212-byte
                                    // record, whatever larger length the header reports.
                                    byte[] receiveData = new byte[212];// 实时的行情体字节长度是212
                                    int readedIndex = 0;
                                    // SocketReadByte.readStream may return fewer bytes than
                                    // needed, so chunks are appended at readedIndex until all 212
                                    // bytes arrive; a chunk longer than the space left makes
                                    // System.arraycopy throw, which ends in the connection-drop
                                    // catch.
                                    while (readedIndex < receiveData.length) {
                                        byte[] b = SocketReadByte.readStream(is);// 一次读取要加以判断
                                        System.arraycopy(b, 0, receiveData, readedIndex, b.length);
                                        readedIndex += b.length;
                                    }
                                    // setStockQuote parses the fixed layout; the quote goes out
                                    // only if it is not null.
                                    QuoteModel quote = setStockQuote(receiveData);// 解析行情实体
                                    if (quote != null) {
                                        // Published twice, on the EventBus with tag "quote" and as
                                        // a broadcast, both keyed by symbol code followed by
                                        // exchange, e.g. code "600000" and exchange "SH" give key
                                        // "600000SH".
                                        EventBus.getDefault().post(new DataEvent(quote, "quote", req.getSymbolCode() + req.getExchange()));
                                        Intent intent = new Intent();
                                        intent.setAction("downloaded_stock_quote_action");
                                        intent.putExtra(req.getSymbolCode() + req.getExchange(), quote);
                                        context.sendBroadcast(intent);
                                        Loger.logv("实时---" + req.getSymbolCode() + req.getSymbolCode());
                                    }

                                }
                            }
                        }else if(req instanceof MinRequest) {
                            // Minute-line reply: same 16-byte header, then either a compressed
                            // block or raw 20-byte minute records, chosen by the start flag.
                            new DataInputStream(is).readFully(head, 0, 16);// 读取分时返回包头
                            byte[] intBytes = new byte[4];
                            System.arraycopy(head, 0, intBytes, 0, 4);
                            int h = Tools.bytes2int(intBytes, 0);
                            if(h != 0) {
                                // Same value as h, read from the same four bytes; it serves as the
                                // compression flag from here on.
                                int iszip = Tools.bytes2int(intBytes, 0);// 开始的标识
                                System.arraycopy(head, 4, intBytes, 0, 4);
                                // Bytes of compressed body that follow the header when the flag is
                                // not 1000.
                                int zipSize = Tools.bytes2int(intBytes, 0);
                                int zipLength = 0;
                                System.arraycopy(head, 8, intBytes, 0, 4);
                                System.arraycopy(head, 12, intBytes, 0, 4);
                                // Read from offset 12, the same field as length below, so in this
                                // branch nozipSize and length always agree.
                                int nozipSize = Tools.bytes2int(intBytes, 0);
                                System.arraycopy(head, 12, intBytes, 0, 4);
                                int length = Tools.bytes2int(intBytes, 0);
                                // A total length of 16 is a header-only reply, and no minute list
                                // is published for it.
                                if (length != 16) {
                                    byte[] receiveData;
                                    ArrayList<MinuteLineModel> mLines = new ArrayList<MinuteLineModel>();
                                    // 1000 表示不是压缩数据
                                    if(iszip != 1000) {
                                        // Compressed path: exactly zipSize body bytes are read
                                        // before parsing, so the stream is positioned at the next
                                        // reply afterwards.
                                        receiveData = new byte[zipSize];
                                        int readedIndex = 0;
                                        while (readedIndex < receiveData.length) {
                                            byte[] b = SocketReadByte.readStream(is);
                                            System.arraycopy(b, 0, receiveData, readedIndex, b.length);
                                            readedIndex += b.length;
                                        }
                                        // Compressed body layout: two 2-byte fields at offsets 0
                                        // and 2, the compressed length as a 4-byte int at offset
                                        // 4, the uncompressed length at offset 8, and the
                                        // compressed bytes from offset 12. The second 2-byte copy
                                        // overwrites the first in the same buffer.
                                        byte[] fieldCount = new byte[4];
                                        int pos_receData = 0;
                                        // 获取字段个数
                                        System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                        pos_receData += 2;
                                        System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                        pos_receData += 2;
                                        byte[] zipLengthByte = new byte[4];
                                        System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                        // Body ints here use Tools.bytes2int with second argument
                                        // 1, unlike the header fields, which use 0; the two must
                                        // not be swapped.
                                        zipLength = Tools.bytes2int(zipLengthByte, 1);
                                        pos_receData += 4;
                                        byte[] b = new byte[zipLength];
                                        // The compressed block is taken from the fixed offset 12,
                                        // right after the four leading fields, while pos_receData
                                        // is still 8 and is used next to read the uncompressed
                                        // length.
                                        System.arraycopy(receiveData, 12, b, 0, zipLength);
                                        System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                        // Uncompressed length, including a 16-byte inner header
                                        // that the unzipped data repeats before its records.
                                        int nozipLength = Tools.bytes2int(zipLengthByte, 1);
                                        pos_receData += 4;
                                        // ZipUtil.unZipByte turns the zipLength compressed bytes
                                        // into the unzipped buffer; the code below expects it to
                                        // hold at least nozipLength bytes.
                                        byte[] bb = ZipUtil.unZipByte(b);
                                        System.arraycopy(bb, 0, intBytes, 0, 4);
                                        System.arraycopy(bb, 4, intBytes, 0, 4);
                                        System.arraycopy(bb, 8, intBytes, 0, 4);
                                        System.arraycopy(bb, 12, intBytes, 0, 4);
                                        // Records start after the 16-byte inner header, so the
                                        // record area is nozipLength - 16 bytes, e.g. 4016 gives
                                        // 4000 bytes.
                                        byte[] kLineData = new byte[nozipLength - 16];
                                        System.arraycopy(bb, 16, kLineData, 0, nozipLength - 16);
                                        // Each minute record is 20 bytes (8 amount, 8 volume, 4
                                        // price); integer division drops a partial tail, e.g. 4000
                                        // bytes give 200 records and 4010 bytes still give 200.
                                        int number = kLineData.length / 20;
                                        int pos = 0;
                                        // Fields are read in fixed order, and pos moves 8, 8, then
                                        // 4 per record, so record i starts at byte 20 * i.
                                        for (int i = 0; i < number; i++) {
                                            MinuteLineModel ml = new MinuteLineModel();
                                            byte[] ls = new byte[8];
                                            System.arraycopy(kLineData, pos, ls, 0, 8);
                                            ml.setAmount(Tools.bytes2long(ls, 1));
                                            pos += 8;
                                            System.arraycopy(kLineData, pos, ls, 0, 8);
                                            ml.setVolume(Tools.bytes2long(ls, 1));
                                            pos += 8;
                                            System.arraycopy(kLineData, pos, intBytes, 0, 4);
                                            ml.setPrice(Tools.bytes2int(intBytes, 1));
                                            pos += 4;
                                            mLines.add(ml);
                                        }
                                        if (mLines != null) {
                                            // The list is published even when empty, on the
                                            // EventBus with tag "mline" and as a broadcast with
                                            // the minute action, both keyed by symbol code plus
                                            // exchange.
                                            EventBus.getDefault().post(new DataEvent(mLines, "mline", req.getSymbolCode() + req.getExchange()));
                                            Intent intent = new Intent();
                                            intent.setAction("downloaded_stock_min_action");
                                            intent.putExtra(req.getSymbolCode() + req.getExchange(), mLines);
                                            context.sendBroadcast(intent);
                                            Loger.logv("分数数据---" + mLines.size());
                                        }
                                    }else {
                                        // Uncompressed path: the body is the reported total minus
                                        // the 16 header bytes, e.g. 416 gives 400 bytes, which is
                                        // 20 records of 20 bytes.
                                        receiveData = new byte[nozipSize - 16];
                                        int readedIndex = 0;
                                        while (readedIndex < receiveData.length) {
                                            byte[] b = SocketReadByte.readStream(is);
                                            System.arraycopy(b, 0, receiveData, readedIndex, b.length);
                                            readedIndex += b.length;
                                        }
                                        // Same 20-byte record layout as the unzipped case, read
                                        // straight from the socket body without an inner header.
                                        int number = receiveData.length / 20;
                                        int pos = 0;
                                        for (int i = 0; i < number; i++) {
                                            MinuteLineModel ml = new MinuteLineModel();
                                            byte[] ls = new byte[8];
                                            System.arraycopy(receiveData, pos, ls, 0, 8);
                                            ml.setAmount(Tools.bytes2long(ls, 1));
                                            pos += 8;
                                            System.arraycopy(receiveData, pos, ls, 0, 8);
                                            ml.setVolume(Tools.bytes2long(ls, 1));
                                            pos += 8;
                                            System.arraycopy(receiveData, pos, intBytes, 0, 4);
                                            ml.setPrice(Tools.bytes2int(intBytes, 1));
                                            pos += 4;
                                            mLines.add(ml);
                                        }
                                        if (mLines != null) {
                                            EventBus.getDefault().post(new DataEvent(mLines, "mline", req.getSymbolCode() + req.getExchange()));
                                            Intent intent = new Intent();
                                            intent.putExtra(req.getSymbolCode() + req.getExchange(), mLines);
                                            intent.setAction("downloaded_stock_min_action");
                                            context.sendBroadcast(intent);
                                            Loger.logv("分数数据---" + mLines.size());
                                        }
                                    }
                                }
                            }
                        } else if (req instanceof KLineRequest) {
                            // K-line reply: same header, then either a compressed block or raw
                            // 40-byte bar records.
                            new DataInputStream(is).readFully(head, 0, 16);// 读取返回包头
                            byte[] intBytes = new byte[4];
                            System.arraycopy(head, 0, intBytes, 0, 4);
                            // Unlike the other branches, the zero-flag test is folded into the
                            // condition below instead of a separate h check.
                            int iszip = Tools.bytes2int(intBytes, 0);// 开始的标识
                            System.arraycopy(head, 4, intBytes, 0, 4);
                            int zipSize = Tools.bytes2int(intBytes, 0);
                            int zipLength = 0;
                            System.arraycopy(head, 8, intBytes, 0, 4);
                            System.arraycopy(head, 12, intBytes, 0, 4);
                            int length = Tools.bytes2int(intBytes, 0);
                            // A zero flag or a header-only total length means no bars, and nothing
                            // is read or published.
                            if(iszip != 0 && length != 16) {
                                byte[] receiveData;
                                ArrayList<KLineModel> kLines = new ArrayList<KLineModel>();
                                // Any non-zero flag other than 1000 is treated as compressed.
                                if(iszip != 1000) {
                                    // Exactly zipSize bytes are consumed so the next reply starts
                                    // cleanly, using the same chunked read as the other paths.
                                    receiveData = new byte[zipSize];
                                    int readedIndex = 0;
                                    while (readedIndex < receiveData.length) {
                                        byte[] b = SocketReadByte.readStream(is);
                                        System.arraycopy(b, 0, receiveData, readedIndex, b.length);
                                        readedIndex += b.length;
                                    }
                                    // Same compressed layout as the minute reply: two 2-byte
                                    // fields, compressed length at offset 4, uncompressed length
                                    // at offset 8, compressed bytes from offset 12.
                                    byte[] fieldCount = new byte[4];
                                    int pos_receData = 0;
                                    // 获取字段个数
                                    System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                    pos_receData += 2;
                                    System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                    pos_receData += 2;
                                    byte[] zipLengthByte = new byte[4];
                                    System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                    zipLength = Tools.bytes2int(zipLengthByte, 1);
                                    pos_receData += 4;
                                    byte[] b = new byte[zipLength];
                                    System.arraycopy(receiveData, 12, b, 0, zipLength);
                                    System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                    int nozipLength = Tools.bytes2int(zipLengthByte, 1);
                                    pos_receData += 4;
                                    // After unzipping, the first 16 bytes are an inner header and
                                    // the bar records follow at offset 16.
                                    byte[] bb = ZipUtil.unZipByte(b);
                                    System.arraycopy(bb, 0, intBytes, 0, 4);
                                    System.arraycopy(bb, 4, intBytes, 0, 4);
                                    System.arraycopy(bb, 8, intBytes, 0, 4);
                                    System.arraycopy(bb, 12, intBytes, 0, 4);
                                    byte[] kLineData = new byte[nozipLength - 16];
                                    System.arraycopy(bb, 16, kLineData, 0, nozipLength - 16);
                                    // Each bar record is 40 bytes: date 4, time 4, amount 8,
                                    // volume 8, then open, close, high and low at 4 bytes each;
                                    // e.g. 800 record bytes give 20 bars.
                                    int number = kLineData.length / 40;
                                    int pos = 0;
                                    // pos moves 4+4+8+8+4+4+4+4 = 40 per bar, so bar i starts at
                                    // byte 40 * i and the field order must match the server layout
                                    // exactly.
                                    for (int i = 0; i < number; i++) {
                                        KLineModel kl = new KLineModel();
                                        System.arraycopy(kLineData, pos, intBytes, 0, 4);
                                        kl.setDate(Tools.bytes2int(intBytes, 1));
                                        pos += 4;
                                        System.arraycopy(kLineData, pos, intBytes, 0, 4);
                                        kl.setTime(Tools.bytes2int(intBytes, 1));
                                        pos += 4;
                                        byte[] ls = new byte[8];
                                        System.arraycopy(kLineData, pos, ls, 0, 8);
                                        kl.setAmount(Tools.bytes2long(ls, 1));
                                        pos += 8;
                                        System.arraycopy(kLineData, pos, ls, 0, 8);
                                        kl.setVolume(Tools.bytes2long(ls, 1));
                                        pos += 8;
                                        System.arraycopy(kLineData, pos, intBytes, 0, 4);
                                        kl.setOpenPrice(Tools.bytes2int(intBytes, 1));
                                        pos += 4;
                                        System.arraycopy(kLineData, pos, intBytes, 0, 4);
                                        kl.setColsePrice(Tools.bytes2int(intBytes, 1));
                                        pos += 4;
                                        System.arraycopy(kLineData, pos, intBytes, 0, 4);
                                        kl.setHighPrice(Tools.bytes2int(intBytes, 1));
                                        pos += 4;
                                        System.arraycopy(kLineData, pos, intBytes, 0, 4);
                                        kl.setLowPrice(Tools.bytes2int(intBytes, 1));
                                        pos += 4;
                                        // Bars whose close price is zero are parsed but left out,
                                        // so the published list can be shorter than the record
                                        // count.
                                        if (kl.getColsePrice() != 0) {
                                            kLines.add(kl);
                                        }
                                    }

                                    if (kLines != null) {
                                        // Published with tag "kline" on the EventBus and as the
                                        // K-line broadcast, keyed by symbol code plus exchange.
                                        EventBus.getDefault().post(new DataEvent(kLines, "kline", req.getSymbolCode() + req.getExchange()));
                                        Intent intent = new Intent();
                                        intent.putExtra(req.getSymbolCode() + req.getExchange(), kLines);
                                        intent.setAction("downloaded_stock_kline_action");
                                        context.sendBroadcast(intent);
                                        Loger.logv("k线数据---" + kLines.size());
                                    }
                                }else {
                                    if(iszip == 1000){
                                        // Raw bars follow the header directly, so the body size is
                                        // the total length minus 16, e.g. 816 gives 800 bytes,
                                        // which is 20 bars.
                                        receiveData = new byte[length - 16];
                                        int readedIndex = 0;
                                        while (readedIndex < receiveData.length) {
                                            byte[] b = SocketReadByte.readStream(is);
                                            System.arraycopy(b, 0, receiveData, readedIndex, b.length);
                                            readedIndex += b.length;
                                        }
                                        // Same 40-byte parse and zero-close filter as the unzipped
                                        // path, applied to the socket body directly.
                                        int number = receiveData.length / 40;
                                        int pos = 0;
                                        for (int i = 0; i < number; i++) {
                                            KLineModel kl = new KLineModel();
                                            System.arraycopy(receiveData, pos, intBytes, 0, 4);
                                            kl.setDate(Tools.bytes2int(intBytes, 1));
                                            pos += 4;
                                            System.arraycopy(receiveData, pos, intBytes, 0, 4);
                                            kl.setTime(Tools.bytes2int(intBytes, 1));
                                            pos += 4;
                                            byte[] ls = new byte[8];
                                            System.arraycopy(receiveData, pos, ls, 0, 8);
                                            kl.setAmount(Tools.bytes2long(ls, 1));
                                            pos += 8;
                                            System.arraycopy(receiveData, pos, ls, 0, 8);
                                            kl.setVolume(Tools.bytes2long(ls, 1));
                                            pos += 8;
                                            System.arraycopy(receiveData, pos, intBytes, 0, 4);
                                            kl.setOpenPrice(Tools.bytes2int(intBytes, 1));
                                            pos += 4;
                                            System.arraycopy(receiveData, pos, intBytes, 0, 4);
                                            kl.setColsePrice(Tools.bytes2int(intBytes, 1));
                                            pos += 4;
                                            System.arraycopy(receiveData, pos, intBytes, 0, 4);
                                            kl.setHighPrice(Tools.bytes2int(intBytes, 1));
                                            pos += 4;
                                            System.arraycopy(receiveData, pos, intBytes, 0, 4);
                                            kl.setLowPrice(Tools.bytes2int(intBytes, 1));
                                            pos += 4;
                                            if (kl.getColsePrice() != 0) {
                                                kLines.add(kl);
                                            }
                                        }
                                        if (kLines != null) {
                                            EventBus.getDefault().post(new DataEvent(kLines, "kline", req.getSymbolCode() + req.getExchange()));
                                            Intent intent = new Intent();
                                            intent.putExtra(req.getSymbolCode() + req.getExchange(), kLines);
                                            intent.setAction("downloaded_stock_kline_action");
                                            context.sendBroadcast(intent);
                                            Loger.logv("k线数据---" + kLines.size());
                                        }

                                    }
                                }
                            }
                        } else if (req instanceof BatchQuoteRequest) {
                            // Batch quote reply: a list of 212-byte quote records, compressed or
                            // raw, delivered only by broadcast under the extra "batch_quote".
                            new DataInputStream(is).readFully(head, 0, 16);// 读取返回包头
                            byte[] intBytes = new byte[4];
                            System.arraycopy(head, 0, intBytes, 0, 4);
                            int h = Tools.bytes2int(intBytes, 0);
                            if(h != 0) {
                                int iszip = Tools.bytes2int(intBytes, 0);// 开始的标识
                                System.arraycopy(head, 4, intBytes, 0, 4);
                                int zipSize = Tools.bytes2int(intBytes, 0);
                                int zipLength = 0;
                                System.arraycopy(head, 8, intBytes, 0, 4);
                                System.arraycopy(head, 12, intBytes, 0, 4);
                                os.flush();
                                int length = Tools.bytes2int(intBytes, 0);

                                if (length != 16) {
                                    byte[] receiveData;
                                    ArrayList<QuoteModel> mQuotes = new ArrayList<QuoteModel>();
                                    // 1000 表示不是压缩数据
                                    if (iszip != 1000) {
                                        // This branch and the ones below fill the body one byte at
                                        // a time with InputStream.read instead of the chunked
                                        // readStream loop, but they still consume exactly zipSize
                                        // bytes.
                                        receiveData = new byte[zipSize];
                                        for (int i = 0; i < receiveData.length; i++) {
                                            receiveData[i] = (byte) is.read();
                                        }
                                        // Same compressed layout as above; the inner 16-byte
                                        // header is skipped and the rest is 212-byte quote
                                        // records.
                                        byte[] fieldCount = new byte[4];
                                        int pos_receData = 0;
                                        // 获取字段个数
                                        System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                        pos_receData += 2;
                                        System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                        pos_receData += 2;
                                        byte[] zipLengthByte = new byte[4];
                                        System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                        zipLength = Tools.bytes2int(zipLengthByte, 1);
                                        pos_receData += 4;
                                        byte[] b = new byte[zipLength];
                                        System.arraycopy(receiveData, 12, b, 0, zipLength);
                                        System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                        int nozipLength = Tools.bytes2int(zipLengthByte, 1);
                                        pos_receData += 4;
                                        byte[] bb = ZipUtil.unZipByte(b);
                                        byte[] obData = new byte[nozipLength - 16];// 批量行情的字节长度212*N
                                        System.arraycopy(bb, 16, obData, 0, nozipLength - 16);
                                        // setBatchStockQuote decodes record fields with second
                                        // argument 1, while the single-quote and ranking parsers
                                        // use 0.
                                        mQuotes = setBatchStockQuote(obData);
                                        if (mQuotes != null) {
                                            Intent intent = new Intent();
                                            intent.putExtra("batch_quote", mQuotes);
                                            intent.setAction("downloaded_stock_batch_quote_action");
                                            context.sendBroadcast(intent);
                                            Loger.logv("批量行情---" + mQuotes.size());
                                        }
                                    } else {
                                        // Uncompressed batch: total length minus the 16-byte
                                        // header, e.g. 440 gives 424 bytes, which is two quotes.
                                        receiveData = new byte[length - 16];
                                        for (int i = 0; i < receiveData.length; i++) {
                                            receiveData[i] = (byte) is.read();
                                        }
                                        mQuotes = setBatchStockQuote(receiveData);
                                        if (mQuotes != null) {
                                            Intent intent = new Intent();
                                            intent.putExtra("batch_quote", mQuotes);
                                            intent.setAction("downloaded_stock_batch_quote_action");
                                            context.sendBroadcast(intent);
                                            Loger.logv("批量行情---" + mQuotes.size());
                                        }

                                    }
                                }
                            }

                        } else if(req instanceof SHRankQuoteRequest) {
                            // Ranking reply: once the flag is non-zero the body is always parsed
                            // as compressed; the flag is not compared with 1000 here, and the
                            // header length field is not used.
                            new DataInputStream(is).readFully(head, 0, 16);// 读取返回包头
                            byte[] intBytes = new byte[4];
                            System.arraycopy(head, 0, intBytes, 0, 4);
                            int h = Tools.bytes2int(intBytes, 0);
                            if(h != 0) {
                                System.arraycopy(head, 4, intBytes, 0, 4);
                                int zipSize = Tools.bytes2int(intBytes, 0);
                                // zipSize bytes are read right after the header; the later header
                                // copies at offsets 8 and 12 are not used.
                                byte[] receiveData = new byte[zipSize];
                                for (int i = 0; i < receiveData.length; i++) {
                                    receiveData[i] = (byte) is.read();
                                }
                                System.arraycopy(head, 8, intBytes, 0, 4);
                                System.arraycopy(head, 12, intBytes, 0, 4);
                                byte[] fieldCount = new byte[4];
                                int pos_receData = 0;
                                // 获取字段个数
                                System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                pos_receData += 2;
                                System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                pos_receData += 2;
                                byte[] zipLengthByte = new byte[4];
                                System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                int zipLength = Tools.bytes2int(zipLengthByte, 1);
                                pos_receData += 4;
                                byte[] b = new byte[zipLength];
                                // The compressed block starts at offset 12, after the two 2-byte
                                // fields and the two 4-byte lengths.
                                System.arraycopy(receiveData, 12, b, 0, zipLength);
                                System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                int nozipLength = Tools.bytes2int(zipLengthByte, 1);
                                pos_receData += 4;
                                byte[] bb = ZipUtil.unZipByte(b);
                                byte[] obData = new byte[nozipLength - 16];// 批量行情的字节长度212*N
                                System.arraycopy(bb, 16, obData, 0, nozipLength - 16);
                                // Ranking records use setSHStockQuote, which has the same 212-byte
                                // layout as the batch parser but decodes with second argument 0;
                                // results go only to the "shrank_quote" broadcast.
                                ArrayList<QuoteModel> mQuotes = setSHStockQuote(obData);
                                if (mQuotes != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("shrank_quote", mQuotes);
                                    intent.setAction("downloaded_stock_shrank_quote_action");
                                    context.sendBroadcast(intent);
                                    Loger.logv("沪深排行榜批量行情---"  + mQuotes.size());
                                }
                            }
                        } else if (req instanceof QuantizingSymbolListRequest) {
                            // Symbol-list reply: parsed as 212-byte quotes, then each quote is
                            // also wrapped as a code-plus-quote pair, and both lists go out in one
                            // broadcast.
                            new DataInputStream(is).readFully(head, 0, 16);// 读取返回包头
                            byte[] intBytes = new byte[4];
                            System.arraycopy(head, 0, intBytes, 0, 4);
                            int h = Tools.bytes2int(intBytes, 0);
                            if(h != 0) {
                                int iszip = Tools.bytes2int(intBytes, 0);// 开始的标识
                                System.arraycopy(head, 4, intBytes, 0, 4);
                                int zipSize = Tools.bytes2int(intBytes, 0);
                                int zipLength = 0;
                                System.arraycopy(head, 8, intBytes, 0, 4);
                                System.arraycopy(head, 12, intBytes, 0, 4);
                                os.flush();
                                int length = Tools.bytes2int(intBytes, 0);
                                // A header-only reply still sends the broadcast with two empty
                                // lists, so listeners always hear back for this request type.
                                if (length == 16) {
                                    Intent intent = new Intent();
                                    intent.putExtra("quantizing_quote", new ArrayList<QuoteModel>());
                                    intent.putExtra("quantizing_code", new ArrayList<MyStockListModel>());
                                    intent.setAction("downloaded_stock_quantizing_quote_action");
                                    context.sendBroadcast(intent);
                                    // Skips straight to the next request; no body bytes are read,
                                    // since the header said there are none.
                                    continue;
                                }

                                byte[] receiveData;
                                ArrayList<QuoteModel> mQuotes = new ArrayList<QuoteModel>();
                                // 1000 表示不是压缩数据
                                if (iszip != 1000) {
                                    // Compressed symbol list: exactly zipSize bytes, laid out like
                                    // the other compressed replies.
                                    receiveData = new byte[zipSize];
                                    for (int i = 0; i < receiveData.length; i++) {
                                        receiveData[i] = (byte) is.read();
                                    }
                                    byte[] fieldCount = new byte[4];
                                    int pos_receData = 0;
                                    // 获取字段个数
                                    System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                    pos_receData += 2;
                                    System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                    pos_receData += 2;
                                    byte[] zipLengthByte = new byte[4];
                                    System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                    zipLength = Tools.bytes2int(zipLengthByte, 1);
                                    pos_receData += 4;
                                    byte[] b = new byte[zipLength];
                                    System.arraycopy(receiveData, 12, b, 0, zipLength);
                                    System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                    int nozipLength = Tools.bytes2int(zipLengthByte, 1);
                                    pos_receData += 4;
                                    byte[] bb = ZipUtil.unZipByte(b);
                                    byte[] obData = new byte[nozipLength - 16];// 批量行情的字节长度212*N
                                    System.arraycopy(bb, 16, obData, 0, nozipLength - 16);
                                    // Parsed with setSHStockQuote, so field decoding matches the
                                    // ranking reply rather than the batch reply.
                                    mQuotes = setSHStockQuote(obData);
                                    if(mQuotes != null) {
                                        // Builds one MyStockListModel per quote, in the same
                                        // order, copying name, code, exchange and type into a
                                        // MyStockCodeModel; the two broadcast lists therefore line
                                        // up index by index.
                                        ArrayList<MyStockListModel> mData = new ArrayList<MyStockListModel>();
                                        for(int i=0; i<mQuotes.size(); i++) {
                                            MyStockListModel mStock = new MyStockListModel();
                                            MyStockCodeModel mCode = new MyStockCodeModel();
                                            QuoteModel quote = mQuotes.get(i);
                                            mCode.setSymbolName(quote.getSymbolName());
                                            mCode.setSymbolCode(quote.getSymbolCode());
                                            mCode.setExchange(quote.getExchange());
                                            mCode.setSymbolType(quote.getType());
                                            mStock.setCode(mCode);
                                            mStock.setQuote(quote);
                                            mData.add(mStock);
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("quantizing_quote", mQuotes);
                                        intent.putExtra("quantizing_code", mData);
                                        intent.setAction("downloaded_stock_quantizing_quote_action");
                                        context.sendBroadcast(intent);
                                        Loger.logv("量化", mQuotes.size() + "-----");
                                    }

                                } else {
                                    // Raw symbol list: total length minus 16 header bytes of
                                    // 212-byte quote records; a total of 16 never reaches here
                                    // because of the early return above.
                                    receiveData = new byte[length - 16];
                                    for (int i = 0; i < receiveData.length; i++) {
                                        receiveData[i] = (byte) is.read();
                                    }
                                    mQuotes = setSHStockQuote(receiveData);
                                    if(mQuotes != null) {
                                        ArrayList<MyStockListModel> mData = new ArrayList<MyStockListModel>();
                                        for(int i=0; i<mQuotes.size(); i++) {
                                            MyStockListModel mStock = new MyStockListModel();
                                            MyStockCodeModel mCode = new MyStockCodeModel();
                                            QuoteModel quote = mQuotes.get(i);
                                            mCode.setSymbolName(quote.getSymbolName());
                                            mCode.setSymbolCode(quote.getSymbolCode());
                                            mCode.setExchange(quote.getExchange());
                                            mCode.setSymbolType(quote.getType());
                                            mStock.setCode(mCode);
                                            mStock.setQuote(quote);
                                            mData.add(mStock);
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("quantizing_quote", mQuotes);
                                        intent.putExtra("quantizing_code", mData);
                                        intent.setAction("downloaded_stock_quantizing_quote_action");
                                        context.sendBroadcast(intent);
                                        Loger.loge("量化", mQuotes.size() + "-----");
                                    }
                                }
                            } else {
                                // 无数据时也通知空列表
                                Intent intent = new Intent();
                                // A zero start flag is answered the same way as a header-only
                                // reply, with two empty lists under the same action.
                                intent.putExtra("quantizing_quote", new ArrayList<QuoteModel>());
                                intent.putExtra("quantizing_code", new ArrayList<MyStockListModel>());
                                intent.setAction("downloaded_stock_quantizing_quote_action");
                                context.sendBroadcast(intent);
                            }

                        } else if(req instanceof BinaryRequest){
                            // Signal reply: 45-byte signal records, delivered as a Parcelable list
                            // under "sigs"; no DataEvent is posted.
                            new DataInputStream(is).readFully(head, 0, 16);// 读取返回包头
                            byte[] intBytes = new byte[4];
                            System.arraycopy(head, 0, intBytes, 0, 4);
                            int h = Tools.bytes2int(intBytes, 0);
                            if(h != 0) {
                                // Unlike the quote branches, there is no check for a header-only
                                // length, so the choice between the compressed and raw paths rests
                                // on the flag alone.
                                int iszip = Tools.bytes2int(intBytes, 0);// 开始的标识
                                System.arraycopy(head, 4, intBytes, 0, 4);
                                int zipSize = Tools.bytes2int(intBytes, 0);
                                int zipLength = 0;
                                System.arraycopy(head, 8, intBytes, 0, 4);
                                System.arraycopy(head, 12, intBytes, 0, 4);
                                os.flush();
                                int length = Tools.bytes2int(intBytes, 0);

                                if (iszip != 1000) {
                                    byte[] receiveData;
                                    // Compressed signals: exactly zipSize bytes, with the same
                                    // leading length fields as the other compressed replies.
                                    receiveData = new byte[zipSize];
                                    for (int i = 0; i < receiveData.length; i++) {
                                        receiveData[i] = (byte) is.read();
                                    }
                                    byte[] fieldCount = new byte[4];
                                    int pos_receData = 0;
                                    // 获取字段个数
                                    System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                    pos_receData += 2;
                                    System.arraycopy(receiveData, pos_receData, fieldCount, 0, 2);
                                    pos_receData += 2;
                                    byte[] zipLengthByte = new byte[4];
                                    System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                    zipLength = Tools.bytes2int(zipLengthByte, 1);
                                    pos_receData += 4;
                                    byte[] b = new byte[zipLength];
                                    System.arraycopy(receiveData, 12, b, 0, zipLength);
                                    System.arraycopy(receiveData, pos_receData, zipLengthByte, 0, 4);
                                    int nozipLength = Tools.bytes2int(zipLengthByte, 1);
                                    pos_receData += 4;
                                    byte[] bb = ZipUtil.unZipByte(b);
                                    byte[] sigData = new byte[nozipLength - 16];// 信号数据的字节长度45*N
                                    System.arraycopy(bb, 16, sigData, 0, nozipLength - 16);
                                    // setSignal keeps only whole 45-byte records, so the broadcast
                                    // list can be empty but is never null.
                                    ArrayList<SignalModel> mSigs = setSignal(sigData);
                                    Intent intent = new Intent();
                                    intent.putParcelableArrayListExtra("sigs", mSigs);
                                    intent.setAction("downloaded_alert_signal_action");
                                    context.sendBroadcast(intent);


                                } else {
                                    byte[] receiveData;
                                    // Raw signals: a total of 16 gives a zero-length body, and an
                                    // empty "sigs" list is broadcast.
                                    receiveData = new byte[length - 16];
                                    for (int i = 0; i < receiveData.length; i++) {
                                        receiveData[i] = (byte) is.read();
                                    }
                                    ArrayList<SignalModel> mSigs = setSignal(receiveData);
                                    Intent intent = new Intent();
                                    intent.putParcelableArrayListExtra("sigs", mSigs);
                                    intent.setAction("downloaded_alert_signal_action");
                                    context.sendBroadcast(intent);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while handling a request, including a server disconnect,
                        // clears the shared socket so ConnectThread opens a new one on its next
                        // pass; the old socket is not closed here.
                        e.printStackTrace();
                        socket = null;// 服务器断开连接，客户端请求会出现Exception
                    }
                } else {
                    try {
                        // Empty-queue idle wait; a new request is picked up within about 100 ms.
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    /**
     * Splits a raw signal body into fixed 45-byte records and returns them in order; an empty or
     * short array gives an empty list.
     */
    public static ArrayList<SignalModel> setSignal(byte[] data) {
        // Record count is data.length / 45 with the remainder ignored, e.g. 100 bytes give 2
        // signals and 10 trailing bytes are skipped.
        int days = data.length / 45;
        ArrayList<SignalModel> mSigs = new ArrayList<SignalModel>();
        int pos = 0;

        // Per record: market type int 4, indicator name 20, exchange 1, symbol 7, period type 1,
        // date 4, bar index 4, signal 4, for 4+20+1+7+1+4+4+4 = 45 bytes.
        for (int i = 0; i < days; i++) {
            SignalModel sig = new SignalModel();
            byte[] byteTemp = new byte[4];
            System.arraycopy(data, pos, byteTemp, 0, 4);
            sig.setiMarketType(Tools.bytes2int(byteTemp, 1));
            pos += 4;
            byteTemp = new byte[20];
            System.arraycopy(data, pos, byteTemp, 0, 20);
            // The 20-byte name is passed through SocketReadByte.filter before Tools.bytes2string,
            // and the 7-byte symbol below goes the same way.
            sig.setsIndName(Tools.bytes2string(SocketReadByte.filter(byteTemp)));
            pos += 20;
            // Exchange and period type are single raw bytes stored without conversion.
            sig.setExchange(data[pos]);
            pos += 1;
            byteTemp = new byte[7];
            System.arraycopy(data, pos, byteTemp, 0, 7);
            sig.setSymbol(Tools.bytes2string(SocketReadByte.filter(byteTemp)));
            pos += 7;
            sig.setiPeriodType(data[pos]);
            pos += 1;
            byteTemp = new byte[4];
            System.arraycopy(data, pos, byteTemp, 0, 4);
            // The three trailing ints use Tools.bytes2int with second argument 1, like the other
            // body fields.
            sig.setnDate(Tools.bytes2int(byteTemp, 1));
            pos += 4;
            byteTemp = new byte[4];
            System.arraycopy(data, pos, byteTemp, 0, 4);
            sig.setiBarIndexInDay(Tools.bytes2int(byteTemp, 1));
            pos += 4;
            byteTemp = new byte[4];
            System.arraycopy(data, pos, byteTemp, 0, 4);
            sig.setiSignal(Tools.bytes2int(byteTemp, 1));
            pos += 4;
            mSigs.add(sig);
        }
        return mSigs;
    }

    /**
     * 建立连接
     *
     * @param host
     */
    public void connect(String host) {
        // Starts one connection thread and one request thread per call; calling it again starts
        // another pair that shares the same fields. After closeConnect, isRun stays false, so
        // threads started later exit at once.
        this.host = host;
        connectThread = new ConnectThread();
        connectThread.start();
        socketThread = new SocketThread();
        socketThread.start();

    }

    /**
     * Keeps the shared socket alive: about once a second it checks the request clock, drops the
     * socket if it looks stale, and reconnects whenever the reference is null.
     */
    private class ConnectThread extends Thread {
        @Override
        public void run() {
            while (isRun) {
                // Seconds since lastReqTime, using integer division, so a gap of 30.9 s counts as
                // 30 and does not yet trigger a reconnect.
                long time = (System.currentTimeMillis() - lastReqTime) / 1000;
                if (time > 30) {// 超过30秒没有发送数据重新连接
                    Loger.loge("socket","重新连接服务器");
                    // Only the reference is cleared; a new Socket is opened just below in the same
                    // pass.
                    socket = null;
                }
                // This loop resets the clock on each pass, so the gap tested above is measured
                // from the later of its own previous pass and the last request SocketThread sent.
                lastReqTime = System.currentTimeMillis();
                if (socket == null) {
                    try {
                        // Connects to the stored host on fixed port 9010; new Socket blocks until
                        // it connects or throws, and on any of the three caught exceptions socket
                        // stays null.
                        socket = new Socket(host, 9010);
                        socket.setKeepAlive(true);// 设置活动，防止长时间不活动被关闭
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // a refused connect is tried again after a second, not at once
                    if (socket == null) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // While connected, the loop only re-checks about once a second.
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * 关闭连接
     */
    public void closeConnect() {
        // Both thread loops see isRun false on their next check. Closing the socket makes a read
        // blocked in SocketThread throw, which then clears the field and exits.
        this.isRun = false;
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * ************************************************************************
     * 设置返回包数据
     * **************************************************************************
	 */

    /**
     * 设置实时行情数据
     *
     * @param b 212字节
     * @return
     * @throws UnsupportedEncodingException
     */
    public static QuoteModel setStockQuote(byte[] b)
            throws UnsupportedEncodingException {
        // Parses one 212-byte quote record, using Tools.bytes2int/bytes2long with second argument
        // 0; a shorter array makes System.arraycopy throw.
        QuoteModel quote = new QuoteModel();
        byte[] bcode = new byte[6];
        int pos = 0;
        // Symbol code is the first 6 bytes, converted with Tools.bytes2string without filtering.
        System.arraycopy(b, pos, bcode, 0, 6);
        quote.setSymbolCode(Tools.bytes2string(bcode));
        pos += 6;
        byte[] bname = new byte[16];
        System.arraycopy(b, pos, bname, 0, 16);
        // The 16-byte name is run through SocketReadByte.filter and then decoded as GBK; the batch
        // and ranking parsers decode the raw 16 bytes instead.
        quote.setSymbolName((new String(SocketReadByte.filter(bname), "gbk"))
                .toString());
        pos += 16;
        // Exchange at offset 22 and type at offset 23 are single raw bytes.
        quote.setExchange(b[pos]);
        pos++;
        quote.setType(b[pos]);
        pos++;
        byte[] bl = new byte[8];
        System.arraycopy(b, pos, bl, 0, 8);
        // Offset 24: amount and volume, 8 bytes each, then five 4-byte prices (open, close, high,
        // low, new) ending at offset 60.
        quote.setAmount(Tools.bytes2long(bl, 0));// 总金额
        pos += 8;
        System.arraycopy(b, pos, bl, 0, 8);
        quote.setVolume(Tools.bytes2long(bl, 0));// 总量
        pos += 8;
        byte[] bi = new byte[4];
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setOpenprice(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setCloseprice(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setHighprice(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setLowprice(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setNewprice(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bl, 0, 8);
        // Buy levels 1 to 4 come as four 8-byte volumes followed by four 4-byte prices, offsets 60
        // to 108; the sell side repeats this pattern from 108 to 156.
        quote.setVbuy1(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bl, 0, 8);// 买二量
        quote.setVbuy2(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bl, 0, 8);
        quote.setVbuy3(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bl, 0, 8);
        quote.setVbuy4(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bi, 0, 4);// 买一价
        quote.setPbuy1(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);// 买二价
        quote.setPbuy2(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setPbuy3(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);// 买四价
        quote.setPbuy4(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bl, 0, 8);// 卖一量
        quote.setVsell1(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bl, 0, 8);
        quote.setVsell2(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bl, 0, 8);
        quote.setVsell3(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bl, 0, 8);
        quote.setVsell4(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setPsell1(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);// 卖二价
        quote.setPsell2(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);// 卖三价
        quote.setPsell3(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);// 卖四价
        quote.setPsell4(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);
        // Level 5 comes after both sides and has price before volume, unlike levels 1 to 4: buy
        // price 156, buy volume 160, sell price 168, sell volume 172.
        quote.setPbuy5(Tools.bytes2int(bi, 0));// 买五价
        pos += 4;
        System.arraycopy(b, pos, bl, 0, 8);
        quote.setVbuy5(Tools.bytes2long(bl, 0));// 买五量
        pos += 8;
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setPsell5(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bl, 0, 8);
        quote.setVsell5(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bl, 0, 8);
        // Total buy and sell volumes at offsets 180 and 188, 8 bytes each.
        quote.setVbuyAll(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bl, 0, 8);
        quote.setVsellAll(Tools.bytes2long(bl, 0));
        pos += 8;
        System.arraycopy(b, pos, bi, 0, 4);
        // Three 4-byte reserved ints at offsets 196 to 207.
        quote.setReserved1(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setReserved2(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);
        quote.setReserved3(Tools.bytes2int(bi, 0));
        pos += 4;
        System.arraycopy(b, pos, bi, 0, 4);
        // Time is the last field at offset 208, so the record ends at 208 + 4 = 212, the length
        // SocketThread reads for a single quote.
        quote.setTime(Tools.bytes2int(bi, 0));
        return quote;
    }

    /**
     * 批量行情
     * @param b
     * @return
     * @throws UnsupportedEncodingException
     */
    public static ArrayList<QuoteModel> setBatchStockQuote(byte[] b)
            throws UnsupportedEncodingException {
        // Parses consecutive 212-byte quote records with the same field order as setStockQuote,
        // but decodes numbers with second argument 1 and does not filter the name bytes.
        ArrayList<QuoteModel> quotes = new ArrayList<QuoteModel>();
        int pos = 0;
        // Count is b.length / 212 with any tail ignored, e.g. 640 bytes give 3 quotes and 4
        // leftover bytes are skipped; an empty array returns an empty list.
        for (int i = 0; i < b.length / 212; i++) {
            QuoteModel quote = new QuoteModel();
            byte[] bcode = new byte[6];
            System.arraycopy(b, pos, bcode, 0, 6);
            quote.setSymbolCode(Tools.bytes2string(bcode));
            pos += 6;
            byte[] bname = new byte[16];
            System.arraycopy(b, pos, bname, 0, 16);
            // The 16 name bytes are decoded as GBK without SocketReadByte.filter, so padding bytes
            // stay in the string.
            quote.setSymbolName(
                    (new String(bname, "gbk")).toString());
            pos += 16;
            quote.setExchange(b[pos]);
            pos++;
            quote.setType(b[pos]);
            pos++;
            byte[] bl = new byte[8];
            System.arraycopy(b, pos, bl, 0, 8);
            // Second argument 1 here, where setStockQuote and setSHStockQuote pass 0 for the same
            // fields.
            quote.setAmount(Tools.bytes2long(bl, 1));// 总金额
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVolume(Tools.bytes2long(bl, 1));// 总量
            pos += 8;
            byte[] bi = new byte[4];
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setOpenprice(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setCloseprice(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setHighprice(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setLowprice(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setNewprice(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuy1(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);// 买二量
            quote.setVbuy2(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuy3(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuy4(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bi, 0, 4);// 买一价
            quote.setPbuy1(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 买二价
            quote.setPbuy2(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setPbuy3(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 买四价
            quote.setPbuy4(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bl, 0, 8);// 卖一量
            quote.setVsell1(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsell2(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsell3(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsell4(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setPsell1(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 卖二价
            quote.setPsell2(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 卖三价
            quote.setPsell3(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 卖四价
            quote.setPsell4(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setPbuy5(Tools.bytes2int(bi, 1));// 买五价
            pos += 4;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuy5(Tools.bytes2long(bl, 1));// 买五量
            pos += 8;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setPsell5(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsell5(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuyAll(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsellAll(Tools.bytes2long(bl, 1));
            pos += 8;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setReserved1(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setReserved2(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setReserved3(Tools.bytes2int(bi, 1));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setTime(Tools.bytes2int(bi, 1));
            // pos ends each record at a multiple of 212, so the next quote starts right after the
            // time field.
            pos += 4;
            quotes.add(quote);
        }
        return quotes;
    }

    /**
     * 沪深排行榜批量行情
     *
     * @param b
     * @return
     * @throws UnsupportedEncodingException
     */
    public static ArrayList<QuoteModel> setSHStockQuote(byte[] b)
            throws UnsupportedEncodingException {
        // Same record loop and name handling as setBatchStockQuote, but every numeric field uses
        // second argument 0, matching setStockQuote; the ranking and symbol-list replies depend on
        // this variant.
        ArrayList<QuoteModel> quotes = new ArrayList<QuoteModel>();
        int pos = 0;
        // Whole 212-byte records only, e.g. 424 bytes give 2 quotes.
        for (int i = 0; i < b.length / 212; i++) {
            QuoteModel quote = new QuoteModel();
            byte[] bcode = new byte[6];
            System.arraycopy(b, pos, bcode, 0, 6);
            quote.setSymbolCode(Tools.bytes2string(bcode));
            pos += 6;
            byte[] bname = new byte[16];
            System.arraycopy(b, pos, bname, 0, 16);
            quote.setSymbolName(
                    (new String(bname, "gbk")).toString());
            pos += 16;
            quote.setExchange(b[pos]);
            pos++;
            quote.setType(b[pos]);
            pos++;
            byte[] bl = new byte[8];
            System.arraycopy(b, pos, bl, 0, 8);
            // Amount and volume are read with second argument 0; the offsets for all fields are
            // the same as in the other two quote parsers.
            quote.setAmount(Tools.bytes2long(bl, 0));// 总金额
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVolume(Tools.bytes2long(bl, 0));// 总量
            pos += 8;
            byte[] bi = new byte[4];
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setOpenprice(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setCloseprice(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setHighprice(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setLowprice(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setNewprice(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuy1(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);// 买二量
            quote.setVbuy2(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuy3(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuy4(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bi, 0, 4);// 买一价
            quote.setPbuy1(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 买二价
            quote.setPbuy2(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setPbuy3(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 买四价
            quote.setPbuy4(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bl, 0, 8);// 卖一量
            quote.setVsell1(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsell2(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsell3(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsell4(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setPsell1(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 卖二价
            quote.setPsell2(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 卖三价
            quote.setPsell3(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);// 卖四价
            quote.setPsell4(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setPbuy5(Tools.bytes2int(bi, 0));// 买五价
            pos += 4;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuy5(Tools.bytes2long(bl, 0));// 买五量
            pos += 8;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setPsell5(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsell5(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVbuyAll(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bl, 0, 8);
            quote.setVsellAll(Tools.bytes2long(bl, 0));
            pos += 8;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setReserved1(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setReserved2(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setReserved3(Tools.bytes2int(bi, 0));
            pos += 4;
            System.arraycopy(b, pos, bi, 0, 4);
            quote.setTime(Tools.bytes2int(bi, 0));
            // Advancing by the final 4 bytes lines pos up with record i + 1 at byte 212 * (i + 1).
            pos += 4;
            quotes.add(quote);
        }
        return quotes;
    }

}
