// Dashboard methods of the stub server: the home stream lists, search, the daily login reward,
// unread badges, chats, notifications and the leaderboard.
//
// Streams are the live ones of store.streams (startStreaming, stream.js, fills them). Chats live in
// store.chatMessages; the daily reward in store.loginRewards. Notifications (store.notifications,
// read by readNotification) are made here from what happened in the store, when the
// user's notifications are read: a new fan (notify_type 1) and a followed user going live
// (notify_type 2) unless the user turned that streamer's live notifications off.
const now = () => Math.floor(Date.now() / 1000);
const str = v => (v === undefined || v === null ? '' : String(v).trim());
const DAY = 24 * 3600;

const HOME_PAGE_SIZE = 10;
const CHAT_PAGE_SIZE = 15;
const NOTIFICATION_PAGE_SIZE = 10;
const REWARD_DAYS = 7;

function tables(store) {
  store.streams = store.streams || [];
  store.follows = store.follows || [];
  store.blocks = store.blocks || [];
  store.notifications = store.notifications || [];
  store.chatMessages = store.chatMessages || [];  // { message_id, chat_id, sender_id, receiver_id, message, created_date, is_read }
  store.chatPushes = store.chatPushes || [];      // pushes for new chat messages (sendMessage), as notifications hold them
  store.loginRewards = store.loginRewards || {};  // user_id -> { login_day, last_date (YYYY-MM-DD) }
  return store;
}

function pageOf(list, pageNo, size) {
  const p = Math.max(1, parseInt(pageNo, 10) || 1);
  return list.slice((p - 1) * size, p * size);
}

const blockedEither = (store, a, b) => store.blocks.some(x =>
  (str(x.user_id) === str(a) && str(x.blocked_user_id) === str(b)) || (str(x.user_id) === str(b) && str(x.blocked_user_id) === str(a)));

const isLive = s => str(s.status) !== '0';

function distanceKm(lat1, lng1, lat2, lng2) {
  const rad = d => d * Math.PI / 180;
  const a = Math.sin(rad(lat2 - lat1) / 2) ** 2
    + Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.sin(rad(lng2 - lng1) / 2) ** 2;
  return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
}

function interestsOf(user) {
  return (user && Array.isArray(user.interests) ? user.interests : []).map(Number);
}

// A live stream as HomeStreamResponseModel reads it.
function streamRow(store, me, s, from) {
  const host = store.userById(s.user_id) || {};
  const mine = interestsOf(me);
  const row = {
    streaming_id: Number(s.streaming_id), user_id: Number(s.user_id),
    streaming_title: str(s.streaming_title), streaming_channel_name: str(s.streaming_channel_name),
    streaming_mode_type: Number(s.streaming_mode_type || 1), streaming_type: Number(s.streaming_type || 1),
    latitude: Number(s.latitude || 0), longitude: Number(s.longitude || 0),
    no_of_likes: String(s.no_of_likes || 0), no_of_viewers: String((s.viewers || []).length),
    streaming_date: Number(s.created_date || 0),
    full_name: str(host.full_name), username: str(host.username),
    streaming_picture: str(s.streaming_picture), profile_picture: str(host.profile_picture),
    thumb_profile_picture: str(host.thumb_profile_picture), user_created_date: Number(host.created_date || 0),
    interest_matching_count: interestsOf(host).filter(i => mine.includes(i)).length,
  };
  if (from) row.distance = Math.round(distanceKm(from.lat, from.lng, row.latitude, row.longitude) * 10) / 10;
  return row;
}

// The live streams the user may see (none of a user blocked either way).
function liveStreams(store, me) {
  return store.streams.filter(s => isLive(s) && !(me && blockedEither(store, me.user_id, s.user_id)));
}

function listReply(ctx, rows, pageNo, key) {
  return ctx.ok({ [key]: pageOf(rows, pageNo, HOME_PAGE_SIZE), total_count: String(rows.length) });
}

// Notifications from the store's events, each made once (unique_id names the event).
function syncNotifications(store, me) {
  const have = new Set(store.notifications.map(n => n.unique_id));
  const add = (uniqueId, type, title, text, notifyId, data, date) => {
    if (have.has(uniqueId)) return;
    have.add(uniqueId);
    const id = store.id('notification');
    store.notifications.push({
      user_notification_id: id, notification_id: id, unique_id: uniqueId, user_id: me.user_id, receiver_id: me.user_id,
      notify_type: type, notify_id: notifyId, title, text, notification_data: data,
      is_read: 0, created_date: date, modified_date: date,
    });
  };
  for (const f of store.follows.filter(f => str(f.followed_user_id) === str(me.user_id))) {
    const fan = store.userById(f.user_id);
    if (fan) add('follow_' + (f.user_follow_id || f.user_id), 1, 'New fan', fan.username + ' started following you', Number(fan.user_id), null, f.created_date || now());
  }
  const muted = (store.liveNotifications || []).filter(n => str(n.user_id) === str(me.user_id) && Number(n.status) === 0)
    .map(n => str(n.streamer_id));
  const followed = store.follows.filter(f => str(f.user_id) === str(me.user_id)).map(f => str(f.followed_user_id))
    .filter(id => !muted.includes(id));
  for (const s of store.streams.filter(s => isLive(s) && followed.includes(str(s.user_id)))) {
    const host = store.userById(s.user_id) || {};
    add('live_' + s.streaming_id + '_' + me.user_id, 2, 'Live now', str(host.username) + ' is live', Number(s.streaming_id), {
      streaming_id: Number(s.streaming_id), streamer_id: Number(s.user_id), streaming_title: str(s.streaming_title),
      streaming_channel_name: str(s.streaming_channel_name), streaming_mode_type: Number(s.streaming_mode_type || 1),
      streaming_type: Number(s.streaming_type || 1),
    }, s.created_date || now());
  }
}

const chatId = (a, b) => {
  const [x, y] = [Number(a), Number(b)].sort((p, q) => p - q);
  return x * 100000 + y;
};

function messageRow(m) {
  return {
    chat_id: m.chat_id, message: m.message, created_date: m.created_date,
    sender_id: Number(m.sender_id), receiver_id: Number(m.receiver_id), is_read: m.is_read,
  };
}

const today = t => new Date(t * 1000).toISOString().slice(0, 10);

// The push messages the server sends for a user's notifications: each one's fields as strings (the
// data of the message), notification_data as JSON text.
function pushData(n) {
  const data = {};
  for (const k of ['unique_id', 'notify_type', 'notify_id', 'title', 'text']) data[k] = str(n[k]);
  if (n.notification_data) data.notification_data = JSON.stringify(n.notification_data);
  return data;
}


module.exports = {
  // type "1" popular (most viewers first), "2" latest (newest first), "3" nearby (nearest to
  // latitude/longitude first; needs a location).
  homeScreen(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const type = str(req.type) || '1';
    let rows;
    if (type === '3') {
      const lat = parseFloat(req.latitude);
      const lng = parseFloat(req.longitude);
      if (isNaN(lat) || isNaN(lng)) return ctx.fail('Location not available');
      rows = liveStreams(store, ctx.user).map(s => streamRow(store, ctx.user, s, { lat, lng }))
        .sort((a, b) => a.distance - b.distance);
    } else if (type === '2') {
      rows = liveStreams(store, ctx.user).map(s => streamRow(store, ctx.user, s))
        .sort((a, b) => b.streaming_date - a.streaming_date || b.streaming_id - a.streaming_id);
    } else {
      rows = liveStreams(store, ctx.user).map(s => streamRow(store, ctx.user, s))
        .sort((a, b) => Number(b.no_of_viewers) - Number(a.no_of_viewers) || b.streaming_id - a.streaming_id);
    }
    return listReply(ctx, rows, req.page_no, 'streamings');
  },

  searchStreaming(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const text = str(req.search_text).toLowerCase();
    if (!text) return ctx.fail('Search text not be empty!');
    const rows = liveStreams(store, ctx.user).map(s => streamRow(store, ctx.user, s))
      .filter(r => [r.username, r.full_name, r.streaming_title].some(v => v.toLowerCase().includes(text)));
    return listReply(ctx, rows, req.page_no, 'result');
  },

  // Live streams whose broadcaster chose one of the interests ("3" or "3,7").
  searchStreamingOnInterests(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const wanted = str(req.interests).split(',').map(s => Number(s.trim())).filter(n => !isNaN(n) && n > 0);
    if (!wanted.length) return ctx.fail('Please select an interest');
    const rows = liveStreams(store, ctx.user)
      .filter(s => interestsOf(store.userById(s.user_id)).some(i => wanted.includes(i)))
      .map(s => streamRow(store, ctx.user, s));
    return listReply(ctx, rows, req.page_no, 'streamings');
  },

  // The reward of the day not yet claimed: day n of a streak of consecutive days (1..7, then again
  // from 1) pays n x 10 coins. Nothing (no login_day) once today's is claimed.
  checkLoginReward(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const r = store.loginRewards[ctx.user.user_id];
    const t = now();
    if (r && r.last_date === today(t)) return ctx.ok({}, 'Reward already claimed today');
    const day = r && r.last_date === today(t - DAY) ? (r.login_day % REWARD_DAYS) + 1 : 1;
    return ctx.ok({ login_day: day, reward_coins: day * 10 }, 'Reward available');
  },

  claimLoginReward(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const r = store.loginRewards[ctx.user.user_id];
    const t = now();
    if (r && r.last_date === today(t)) return ctx.fail('Reward already claimed today');
    const day = r && r.last_date === today(t - DAY) ? (r.login_day % REWARD_DAYS) + 1 : 1;
    if (str(req.login_day) !== String(day)) return ctx.fail('Invalid login day');
    store.loginRewards[ctx.user.user_id] = { login_day: day, last_date: today(t) };
    ctx.user.total_coins = String(Number(ctx.user.total_coins || 0) + day * 10);
    return ctx.ok({ login_day: day, reward_coins: day * 10, total_coins: ctx.user.total_coins },
      (day * 10) + ' coins added to your wallet');
  },

  getUnreadNotificationChatCounts(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    syncNotifications(store, ctx.user);
    const me = str(ctx.user.user_id);
    return ctx.ok({
      unread_notifications: store.notifications.filter(n => str(n.user_id) === me && !n.is_read).length,
      unread_chat_messages: store.chatMessages.filter(m => str(m.receiver_id) === me && !m.is_read).length,
    });
  },

  // The users the signed-in user has chatted with, latest chat first.
  getChatUsers(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const me = str(ctx.user.user_id);
    const byOther = new Map();
    for (const m of store.chatMessages) {
      if (str(m.sender_id) !== me && str(m.receiver_id) !== me) continue;
      const other = str(m.sender_id) === me ? str(m.receiver_id) : str(m.sender_id);
      const last = byOther.get(other);
      if (!last || m.message_id > last.message_id) byOther.set(other, m);
    }
    const rows = [...byOther.entries()].map(([other, last]) => {
      const u = store.userById(other) || {};
      return {
        chat_id: last.chat_id, user_id: Number(other), full_name: str(u.full_name), username: str(u.username),
        gender: Number(u.gender || 0), last_chat_date: last.created_date, last_message: last.message,
        profile_picture: str(u.profile_picture), thumb_profile_picture: str(u.thumb_profile_picture),
        unread_counts: String(store.chatMessages.filter(m => str(m.sender_id) === other && str(m.receiver_id) === me && !m.is_read).length),
        message_id: last.message_id,
      };
    }).sort((a, b) => b.message_id - a.message_id).map(({ message_id, ...row }) => row);
    return ctx.ok({ users: pageOf(rows, req.page_no, CHAT_PAGE_SIZE), total_count: String(rows.length) });
  },

  // The messages between the signed-in user and sender_id, newest first; page 1 marks the
  // sender's messages read.
  getMessages(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const me = str(ctx.user.user_id);
    const other = str(req.sender_id);
    if (!store.userById(other)) return ctx.fail('User not found');
    const all = store.chatMessages.filter(m => (str(m.sender_id) === me && str(m.receiver_id) === other)
      || (str(m.sender_id) === other && str(m.receiver_id) === me)).sort((a, b) => b.message_id - a.message_id);
    if ((parseInt(req.page_no, 10) || 1) === 1) {
      all.filter(m => str(m.sender_id) === other).forEach(m => { m.is_read = 1; });
    }
    return ctx.ok({ messages: pageOf(all, req.page_no, CHAT_PAGE_SIZE).map(messageRow), total_count: String(all.length) });
  },

  sendMessage(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const receiver = store.userById(req.receiver_id);
    const text = str(req.message);
    if (!receiver) return ctx.fail('User not found');
    if (str(receiver.user_id) === str(ctx.user.user_id)) return ctx.fail('You cannot message yourself');
    if (!text) return ctx.fail('Please enter a message');
    if (blockedEither(store, ctx.user.user_id, receiver.user_id)) return ctx.fail('You cannot message this user');
    const m = {
      message_id: store.id('message'), chat_id: chatId(ctx.user.user_id, receiver.user_id),
      sender_id: Number(ctx.user.user_id), receiver_id: Number(receiver.user_id),
      message: text, created_date: now(), is_read: 0,
    };
    store.chatMessages.push(m);
    // The receiver's push (notify_type 3, not a notification of the list): the sender as ChatUserModel reads it.
    const sender = ctx.user;
    store.chatPushes.push({
      unique_id: 'message_' + m.message_id, user_id: receiver.user_id, notify_type: 3, notify_id: Number(sender.user_id),
      title: str(sender.username), text, created_date: m.created_date,
      notification_data: {
        user_id: Number(sender.user_id), username: str(sender.username), full_name: str(sender.full_name),
        gender: Number(sender.gender || 0), profile_picture: str(sender.profile_picture),
        thumb_profile_picture: str(sender.thumb_profile_picture),
      },
    });
    ctx.push(receiver.user_id, 'messageReceived', messageRow(m));
    return ctx.ok(messageRow(m), 'Message sent');
  },

  // The signed-in user has read sender_id's messages.
  updateReadStatus(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const me = str(ctx.user.user_id);
    const read = store.chatMessages.filter(m => str(m.sender_id) === str(req.sender_id) && str(m.receiver_id) === me && !m.is_read);
    read.forEach(m => { m.is_read = 1; });
    return ctx.ok({ sender_id: str(req.sender_id), updated: read.length });
  },

  // type "1": one notification (unique_id) read; type "2": all of the user's notifications read,
  // once they are made, so a "read all" marks every event that happened before it.
  readNotification(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    syncNotifications(tables(ctx.store), ctx.user);
    const mine = ctx.store.notifications.filter(n => n.user_id === ctx.user.user_id);
    let changed;
    if (String(req.type) === '2') changed = mine;
    else changed = mine.filter(n => String(n.unique_id) === String(req.unique_id));
    if (String(req.type) !== '2' && changed.length === 0) return ctx.fail('Notification not found');
    changed.forEach(n => { n.is_read = 1; });
    return ctx.ok({ unread_count: mine.filter(n => !n.is_read).length });
  },

  getNotifications(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    syncNotifications(store, ctx.user);
    const mine = store.notifications.filter(n => str(n.user_id) === str(ctx.user.user_id))
      .sort((a, b) => b.user_notification_id - a.user_notification_id)
      .map(({ notification_id, user_id, ...n }) => n);
    return ctx.ok({ notifications: pageOf(mine, req.page_no, NOTIFICATION_PAGE_SIZE), total_count: String(mine.length) });
  },

  // type "1" givers (coins given in gifts), "2" streamers (streams started), "3" earners
  // (blessings received in gifts), "4" rechargers (coins bought); duration "1" the last day, "2"
  // week, "3" month. Gifts come from store.giftLog ({ sender_id, receiver_id, total, created_date })
  // and purchases from store.coinPurchases ({ user_id, coins, created_date }) where other areas keep
  // them.
  getLeaderBoard(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const type = str(req.type) || '1';
    const days = { '1': 1, '2': 7, '3': 30 }[str(req.duration) || '1'];
    if (!['1', '2', '3', '4'].includes(type) || !days) return ctx.fail('Invalid leaderboard');
    const since = now() - days * DAY;
    const totals = new Map();
    const add = (userId, n) => totals.set(str(userId), (totals.get(str(userId)) || 0) + Number(n || 0));
    if (type === '2') store.streams.filter(s => s.created_date >= since).forEach(s => add(s.user_id, 1));
    if (type === '1') (store.giftLog || []).filter(g => g.created_date >= since).forEach(g => add(g.sender_id, g.total));
    if (type === '3') (store.giftLog || []).filter(g => g.created_date >= since).forEach(g => add(g.receiver_id, g.total));
    if (type === '4') (store.coinPurchases || []).filter(p => p.created_date >= since).forEach(p => add(p.user_id, p.coins));
    const me = str(ctx.user.user_id);
    const rows = [...totals.entries()].filter(([id, n]) => n > 0 && store.userById(id))
      .sort((a, b) => b[1] - a[1] || Number(a[0]) - Number(b[0]))
      .map(([id, n]) => {
        const u = store.userById(id);
        return {
          user_id: Number(id), username: str(u.username), gender: Number(u.gender || 0),
          profile_picture: str(u.profile_picture), thumb_profile_picture: str(u.thumb_profile_picture),
          streaming_count: String(n),
          follow_status: store.follows.some(f => str(f.user_id) === me && str(f.followed_user_id) === id) ? 1 : 0,
        };
      });
    return ctx.ok(rows);
  },
};

// The pushes "sent" for a user's notifications and new chat messages, oldest first: GET /pushes?user_id=<id>.
module.exports.http = {
  'GET /pushes': (query, ctx) => {
    const store = tables(ctx.store);
    const user = store.userById(query.user_id);
    if (!user) return { status: 404, body: { error: 'User not found' } };
    syncNotifications(store, user);
    return store.notifications.concat(store.chatPushes).filter(n => str(n.user_id) === str(user.user_id))
      .sort((a, b) => a.created_date - b.created_date).map(pushData);
  },
};
