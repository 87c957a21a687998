// Stand-in for the app's backend server: socket.io on this machine (port from PORT, default 3000)
// with the in-memory store of store.js. The app emits a method name with its JSON; each handler in
// handlers/*.js computes the reply from the request and the store. Replies go back through the
// socket.io acknowledgement as {code, method_name, message, data}; pushes to other users go out on
// the "response" event in the same shape. HTTP routes of the handlers (`http`) answer on the same port.
const fs = require('fs');
const path = require('path');
const http = require('http');
const url = require('url');
const { Server } = require('socket.io');
const store = require('./store');

const handlers = {};
const routes = {};
for (const file of fs.readdirSync(path.join(__dirname, 'handlers')).sort()) {
  if (!file.endsWith('.js')) continue;
  const mod = require(path.join(__dirname, 'handlers', file));
  for (const [name, fn] of Object.entries(mod)) {
    if (name === 'http') Object.assign(routes, fn);
    else handlers[name] = fn;
  }
}

const server = http.createServer((req, res) => {
  const u = url.parse(req.url, true);
  const route = routes[req.method + ' ' + u.pathname];
  const send = (status, body, type) => {
    const raw = typeof body === 'string' || Buffer.isBuffer(body);
    res.writeHead(status, { 'Content-Type': type || (raw ? 'text/html' : 'application/json') });
    res.end(raw ? body : JSON.stringify(body));
  };
  if (!route) return send(404, { error: 'not found' });
  let raw = '';
  req.on('data', c => { raw += c; });
  req.on('end', () => {
    let body = {};
    if (raw) {
      try { body = JSON.parse(raw); } catch (e) { body = Object.fromEntries(new URLSearchParams(raw)); }
    }
    try {
      const out = route(Object.assign({}, u.query, body), { store, headers: req.headers });
      send(out && out.status ? out.status : 200, out && out.body !== undefined ? out.body : out, out && out.type);
    } catch (e) {
      send(500, { error: String(e.message || e) });
    }
  });
});

const io = new Server(server);
const socketsOf = new Map(); // user_id -> Set of sockets

function bind(socket, user) {
  if (socket.data.userId) socketsOf.get(socket.data.userId)?.delete(socket);
  socket.data.userId = user ? String(user.user_id) : null;
  if (user) {
    if (!socketsOf.has(socket.data.userId)) socketsOf.set(socket.data.userId, new Set());
    socketsOf.get(socket.data.userId).add(socket);
    // A user who connects again is back in the rooms of the live streams it is in (host,
    // co-broadcaster or viewer), named as stream.js and audio.js name them.
    const me = socket.data.userId;
    for (const s of store.streams || []) {
      if (String(s.status) === '0') continue;
      const ids = [s.user_id].concat((s.co_broadcasters || []).map(c => c.user_id), (s.viewers || []).map(v => (typeof v === 'object' ? v.user_id : v)));
      if (ids.some(id => String(id) === me)) socket.join(String(s.streaming_channel_name || s.streaming_id));
    }
  }
}

function message(method, code, message, data) {
  return { code, method_name: method, message: message || (code === 1 ? 'Success' : 'Failed'), data: data === undefined ? {} : data };
}

function push(userId, method, data, msg) {
  for (const s of socketsOf.get(String(userId)) || []) s.emit('response', JSON.stringify(message(method, 1, msg, data)));
}

io.on('connection', socket => {
  const q = socket.handshake.query || {};
  bind(socket, store.userByToken(q.auth_token));
  socket.onAny((event, ...args) => {
    const ack = typeof args[args.length - 1] === 'function' ? args.pop() : null;
    let req = args[0] || {};
    if (typeof req === 'string') { try { req = JSON.parse(req); } catch (e) { req = {}; } }
    const handler = handlers[event];
    let reply;
    if (!handler) {
      reply = message(event, 0, 'Unknown method ' + event);
    } else {
      const ctx = {
        store,
        user: store.userById(socket.data.userId),
        socket,
        io,
        signIn: user => bind(socket, user),
        ok: (data, msg) => message(event, 1, msg, data),
        fail: (msg, data) => message(event, 0, msg, data),
        push,
        room: name => ({
          join: () => socket.join(String(name)),
          leave: () => socket.leave(String(name)),
          // Sends to everyone in the room but this socket.
          push: (method, data, msg) => socket.to(String(name)).emit('response', JSON.stringify(message(method, 1, msg, data))),
        }),
      };
      try {
        reply = handler(req, ctx);
      } catch (e) {
        reply = message(event, 0, String(e.message || e));
      }
    }
    if (ack) ack(JSON.stringify(reply));
    else socket.emit('response', JSON.stringify(reply));
  });
  socket.on('disconnect', () => bind(socket, null));
});

const port = Number(process.env.PORT || 3000);
server.listen(port, '127.0.0.1', () => console.log('stub server listening on ' + port));
