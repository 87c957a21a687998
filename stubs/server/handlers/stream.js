// Live streams of the stub server (video and audio share them): start, join, leave, end, summary,
// comments, likes, gifts, viewers, reports, the streamer list of the gift sheet, reconnect and the
// host removing a co-broadcaster. The co-host seats (requests, invitations, joinBroadcasting,
// leaveBroadcasting, muteUnmuteMic, endDeadStreaming) and the HTTP status route are in audio.js;
// getOtherUserProfile, follow, block and user reports in profile.js.
//
// A stream in ctx.store.streams:
//   { streaming_id, user_id (host), streaming_channel_name, streaming_title, streaming_mode_type
//     (1 single, 2 multi-guest), streaming_type (1 video, 2 audio), latitude, longitude,
//     status (1 live, 0 ended), created_date, modified_date, streaming_picture,
//     no_of_likes, no_of_blessings, viewers: [{ user_id, created_date }], co_broadcasters:
//     [{ user_id, is_mic_on }], all_viewers: [user_id ...] (everyone who ever watched),
//     fans_at_start, ended_date }
// The home lists read the live ones (status 1).
//
// Pushes (method_name of the "response" event): userJoined, viewersUpdated, commentStreaming,
// likeStreaming, giftReceived (+ streamStats), streamEnded, removedFromBroadcasting, broadcasterLeft.
const str = v => (v === undefined || v === null ? '' : String(v));
const now = () => Math.floor(Date.now() / 1000);

const REPORT_STREAMING_REASONS = [
  'Nudity or sexual content', 'Violence or dangerous acts', 'Hate speech or symbols',
  'Harassment or bullying', 'Spam or misleading', 'Other',
];

function streams(store) {
  store.streams = store.streams || [];
  store.streamReports = store.streamReports || [];
  return store.streams;
}

function streamOf(req, store) {
  const s = streams(store).find(x => str(x.streaming_id) === str(req.streaming_id)
    || (req.streaming_channel_name && str(x.streaming_channel_name) === str(req.streaming_channel_name)));
  if (!s) return null;
  s.co_broadcasters = s.co_broadcasters || [];
  s.viewers = s.viewers || [];
  s.all_viewers = s.all_viewers || [];
  if (s.main_is_mic_on === undefined) s.main_is_mic_on = 1;
  return s;
}

const isLive = s => !!s && str(s.status) !== '0';
const isHost = (s, userId) => str(s.user_id) === str(userId);
const isCo = (s, userId) => s.co_broadcasters.some(c => str(c.user_id) === str(userId));
const viewerIdOf = v => str(typeof v === 'object' ? v.user_id : v);
const isViewer = (s, userId) => s.viewers.some(v => viewerIdOf(v) === str(userId));
const inStream = (s, userId) => isHost(s, userId) || isCo(s, userId) || isViewer(s, userId);
const roomName = s => s.streaming_channel_name || s.streaming_id;

function broadcaster(store, userId, isMicOn) {
  const u = store.userById(userId) || {};
  return {
    streamer_id: Number(userId), username: str(u.username), gender: Number(u.gender || 0), is_mic_on: isMicOn,
    thumb_profile_picture: str(u.thumb_profile_picture), profile_picture: str(u.profile_picture),
  };
}

// The main broadcaster, the co-broadcasters in join order, and the stream's counters.
function streamState(store, s) {
  const host = store.userById(s.user_id) || {};
  return {
    streaming_id: s.streaming_id,
    streaming_channel_name: s.streaming_channel_name,
    main_broadcaster: broadcaster(store, s.user_id, s.main_is_mic_on),
    co_broadcasters: s.co_broadcasters.map(c => broadcaster(store, c.user_id, c.is_mic_on)),
    no_of_viewers: String(s.viewers.length),
    no_of_likes: String(s.no_of_likes || 0),
    no_of_blessings: String(s.no_of_blessings || 0),
    no_of_fans: str(host.fans) || '0',
  };
}

// The stream as the start reply and the lists carry it.
function streamData(store, s) {
  const host = store.userById(s.user_id) || {};
  return {
    streaming_id: s.streaming_id, user_id: s.user_id, streaming_title: s.streaming_title,
    streaming_channel_name: s.streaming_channel_name, streaming_mode_type: s.streaming_mode_type,
    streaming_type: s.streaming_type, latitude: s.latitude, longitude: s.longitude,
    status: s.status, created_date: s.created_date, modified_date: s.modified_date,
    streaming_picture: str(s.streaming_picture),
    no_of_broadcasters: 1 + s.co_broadcasters.length,
    no_of_viewers: String(s.viewers.length), no_of_likes: String(s.no_of_likes || 0),
    no_of_coins: String(s.no_of_blessings || 0), no_of_fans: str(host.fans) || '0',
  };
}

function viewerRow(store, me, v) {
  const u = store.userById(viewerIdOf(v)) || {};
  const follows = store.follows || [];
  return {
    user_id: Number(viewerIdOf(v)), username: str(u.username), gender: Number(u.gender || 0),
    follow_status: follows.some(f => str(f.user_id) === str(me) && str(f.followed_user_id) === viewerIdOf(v)) ? 1 : 0,
    thumb_profile_picture: str(u.thumb_profile_picture),
    created_date: typeof v === 'object' ? v.created_date : now(),
  };
}

// The newest viewers first, as the avatar row shows them, with the count.
function viewersUpdate(store, s) {
  return {
    streaming_id: s.streaming_id,
    viewers: s.viewers.slice(-5).reverse().map(v => viewerRow(store, null, v)),
    no_of_viewers: String(s.viewers.length),
  };
}

function roomPush(ctx, s, method, data, msg) {
  ctx.room(roomName(s)).push(method, data, msg);
}

function formatTime(seconds) {
  const p = n => String(n).padStart(2, '0');
  return p(Math.floor(seconds / 3600)) + ':' + p(Math.floor(seconds / 60) % 60) + ':' + p(seconds % 60);
}

// The price of the gifts sent: the sum of price x quantity.
function giftsTotal(gifts) {
  return gifts.reduce((sum, g) => sum + (Number(g.gift_price) || 0) * (Number(g.gift_quantity) || 0), 0);
}

module.exports = {
  startStreaming(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const all = streams(ctx.store);
    // A user has one live stream at a time: an older one of theirs ends.
    for (const old of all) {
      if (isHost(old, ctx.user.user_id) && isLive(old)) {
        old.status = 0;
        old.ended_date = now();
      }
    }
    const id = ctx.store.id('stream');
    const t = now();
    const s = {
      streaming_id: id,
      user_id: ctx.user.user_id,
      streaming_channel_name: 'stream_' + id + '_' + ctx.store.token().slice(0, 8),
      streaming_title: str(req.streaming_title),
      streaming_mode_type: Number(req.streaming_mode_type) === 2 ? 2 : 1,
      streaming_type: Number(req.streaming_type) === 2 ? 2 : 1,
      latitude: Number(req.latitude) || 0,
      longitude: Number(req.longitude) || 0,
      status: 1, created_date: t, modified_date: t, streaming_picture: '',
      no_of_likes: 0, no_of_blessings: 0,
      viewers: [], co_broadcasters: [], all_viewers: [],
      fans_at_start: Number(ctx.user.fans || 0),
      main_is_mic_on: 1,
    };
    all.push(s);
    ctx.room(roomName(s)).join();
    return ctx.ok(streamData(ctx.store, s), 'Streaming started');
  },

  uploadStreamingPicture(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('Stream not found');
    if (!isHost(s, ctx.user.user_id)) return ctx.fail('Only the streamer sets the picture');
    if (!str(req.image_name)) return ctx.fail('Image is required');
    s.streaming_picture = require('./profile').savedImage(ctx.store, ctx.user, req.image_name, req.image_data);
    s.modified_date = now();
    return ctx.ok({ streaming_id: s.streaming_id, streaming_picture: s.streaming_picture }, 'Picture uploaded');
  },

  joinStreaming(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The livestream has been ended');
    const me = ctx.user.user_id;
    const blocks = ctx.store.blocks || [];
    if (blocks.some(b => str(b.user_id) === str(s.user_id) && str(b.blocked_user_id) === str(me))) {
      return ctx.fail('You cannot join this stream');
    }
    ctx.room(roomName(s)).join();
    if (!isHost(s, me) && !isCo(s, me) && !isViewer(s, me)) {
      s.viewers.push({ user_id: me, created_date: now() });
      if (!s.all_viewers.includes(str(me))) s.all_viewers.push(str(me));
      const effect = require('./wallet').activeEffect(ctx.user);
      roomPush(ctx, s, 'userJoined', {
        user_id: me, username: str(ctx.user.username), comment: 'joined',
        thumb_profile_picture: str(ctx.user.thumb_profile_picture), gender: str(ctx.user.gender),
        is_entrance_effect_available: effect ? 1 : 0, entrance_effect_id: effect ? effect.entrance_effect_id : 0,
        entrance_effect_name: effect ? effect.entrance_effect_name : '',
        no_of_viewers: String(s.viewers.length),
      });
      roomPush(ctx, s, 'viewersUpdated', viewersUpdate(ctx.store, s));
    }
    return ctx.ok(streamState(ctx.store, s), 'Joined');
  },

  leaveStreaming(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    const me = str(ctx.user.user_id);
    if (!isViewer(s, me) && !isCo(s, me)) return ctx.fail('You are not watching this stream');
    s.viewers = s.viewers.filter(v => viewerIdOf(v) !== me);
    if (isCo(s, me)) {
      s.co_broadcasters = s.co_broadcasters.filter(c => str(c.user_id) !== me);
      roomPush(ctx, s, 'broadcasterLeft', streamState(ctx.store, s));
    }
    ctx.room(roomName(s)).leave();
    roomPush(ctx, s, 'viewersUpdated', viewersUpdate(ctx.store, s));
    return ctx.ok({ streaming_id: s.streaming_id }, 'You left the stream');
  },

  endStreaming(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    if (!isHost(s, ctx.user.user_id)) return ctx.fail('Only the streamer can end the stream');
    if (!isLive(s)) return ctx.fail('The stream has already ended');
    s.status = 0;
    s.ended_date = now();
    s.modified_date = s.ended_date;
    roomPush(ctx, s, 'streamEnded', { streaming_id: s.streaming_id }, 'The livestream by streamer has now ended');
    ctx.room(roomName(s)).leave();
    return ctx.ok({ streaming_id: s.streaming_id }, 'Streaming ended');
  },

  getStreamingSummary(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    if (!isHost(s, ctx.user.user_id)) return ctx.fail('Only the streamer sees the summary');
    const host = ctx.store.userById(s.user_id) || {};
    const end = s.ended_date || now();
    return ctx.ok({
      streaming_id: s.streaming_id,
      thumb_profile_picture: str(host.thumb_profile_picture),
      total_viewers: String(s.all_viewers.length),
      total_likes: String(s.no_of_likes || 0),
      new_followers: String(Math.max(0, Number(host.fans || 0) - Number(s.fans_at_start || 0))),
      total_blessings: String(s.no_of_blessings || 0),
      total_time: formatTime(Math.max(0, end - s.created_date)),
    });
  },

  commentStreaming(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The livestream has been ended');
    if (!inStream(s, ctx.user.user_id)) return ctx.fail('You are not in this stream');
    const comment = str(req.comment).trim();
    if (!comment) return ctx.fail('Please write a comment');
    const data = {
      user_id: ctx.user.user_id, username: str(ctx.user.username), comment,
      thumb_profile_picture: str(ctx.user.thumb_profile_picture), gender: str(ctx.user.gender),
      no_of_broadcasters: 1 + s.co_broadcasters.length, no_of_likes: String(s.no_of_likes || 0),
      no_of_viewers: String(s.viewers.length), no_of_coins: String(s.no_of_blessings || 0),
    };
    roomPush(ctx, s, 'commentStreaming', data);
    return ctx.ok(data, 'Comment sent');
  },

  likeStreaming(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The livestream has been ended');
    if (!inStream(s, ctx.user.user_id)) return ctx.fail('You are not in this stream');
    s.no_of_likes = (s.no_of_likes || 0) + 1;
    const data = { streaming_id: s.streaming_id, user_id: ctx.user.user_id, no_of_likes: String(s.no_of_likes) };
    roomPush(ctx, s, 'likeStreaming', data);
    return ctx.ok(data, 'Liked');
  },

  // The coins are the sender's (users[].total_coins); the receiver gets them as blessings.
  sendGift(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The livestream has been ended');
    const receiverId = str(req.receiver_id || s.user_id);
    if (!isHost(s, receiverId) && !isCo(s, receiverId)) return ctx.fail('The receiver is not broadcasting');
    if (receiverId === str(ctx.user.user_id)) return ctx.fail('You cannot send gifts to yourself');
    let gifts = req.gifts;
    if (typeof gifts === 'string') { try { gifts = JSON.parse(gifts); } catch (e) { gifts = []; } }
    gifts = (Array.isArray(gifts) ? gifts : []).filter(g => Number(g.gift_quantity) > 0);
    if (!gifts.length) return ctx.fail('Please select a gift');
    const total = giftsTotal(gifts);
    const coins = Number(ctx.user.total_coins || 0);
    if (coins < total) return ctx.fail('You do not have enough coins to send this gift');
    ctx.user.total_coins = String(coins - total);
    const receiver = ctx.store.userById(receiverId);
    if (receiver) receiver.total_blessings = String(Number(receiver.total_blessings || 0) + total);
    s.no_of_blessings = (s.no_of_blessings || 0) + total;
    // The leaderboard (dashboard.js) and the gift history (wallet.js) read these logs.
    (ctx.store.giftLog = ctx.store.giftLog || []).push({
      sender_id: ctx.user.user_id, receiver_id: Number(receiverId), total, created_date: now(),
    });
    (ctx.store.giftHistory = ctx.store.giftHistory || []).push({
      user_id: Number(receiverId), streaming_id: s.streaming_id, streaming_title: s.streaming_title,
      total_blessings: String(total), created_date: now(),
    });
    const data = {
      streaming_id: s.streaming_id, streamer_id: receiverId,
      user_id: ctx.user.user_id, username: str(ctx.user.username), gender: Number(ctx.user.gender || 0),
      thumb_profile_picture: str(ctx.user.thumb_profile_picture),
      gifts: gifts.map(g => ({
        gift_id: str(g.gift_id), gift_name: str(g.gift_name), gift_price: str(g.gift_price), gift_quantity: str(g.gift_quantity),
      })),
      no_of_blessings: String(s.no_of_blessings), total_coins: ctx.user.total_coins,
    };
    roomPush(ctx, s, 'giftReceived', data);
    roomPush(ctx, s, 'streamStats', streamState(ctx.store, s));
    return ctx.ok(data, 'Gift sent');
  },

  // Who can receive a gift in a multi-guest stream: the broadcasters but the sender.
  getStreamersList(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The livestream has been ended');
    const ids = [{ user_id: s.user_id, role: 1 }].concat(s.co_broadcasters.map(c => ({ user_id: c.user_id, role: 2 })));
    return ctx.ok(ids.filter(b => str(b.user_id) !== str(ctx.user.user_id)).map(b => {
      const u = ctx.store.userById(b.user_id) || {};
      return {
        user_id: Number(b.user_id), role: b.role, username: str(u.username), gender: Number(u.gender || 0),
        profile_picture: str(u.profile_picture), thumb_profile_picture: str(u.thumb_profile_picture),
      };
    }));
  },

  // The page of viewers of the viewers sheet (20 a page, oldest first).
  getStreamingViewers(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    const size = 20;
    const page = Math.max(1, Number(req.page_no || req.page) || 1);
    const rows = s.viewers.slice((page - 1) * size, page * size).map(v => viewerRow(ctx.store, ctx.user.user_id, v));
    return ctx.ok({ viewers: rows, no_of_viewers: String(s.viewers.length), page_no: page });
  },

  getReportStreamingReasons(req, ctx) {
    return ctx.ok(REPORT_STREAMING_REASONS.map((reason_text, i) => ({
      report_live_streaming_reason_id: i + 1, reason_text, created_date: 0,
    })));
  },

  reportStreaming(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    if (isHost(s, ctx.user.user_id)) return ctx.fail('You cannot report your own stream');
    const id = Number(req.report_live_streaming_reason_id || req.reason_id);
    if (!(id >= 1 && id <= REPORT_STREAMING_REASONS.length)) return ctx.fail('Please select a reason');
    ctx.store.streamReports.push({
      user_id: ctx.user.user_id, streaming_id: s.streaming_id, report_live_streaming_reason_id: id,
      reason_text: str(req.reason_text) || REPORT_STREAMING_REASONS[id - 1], created_date: now(),
    });
    return ctx.ok({ streaming_id: s.streaming_id }, 'Reported successfully');
  },

  // After a dropped connection the broadcaster's new socket joins the stream's room again.
  reconnectStream(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The livestream has been ended');
    if (!inStream(s, ctx.user.user_id)) return ctx.fail('You are not in this stream');
    ctx.room(roomName(s)).join();
    return ctx.ok(streamState(ctx.store, s), 'Reconnected');
  },

  // The host takes a co-broadcaster off; their app then leaves broadcasting (leaveBroadcasting).
  removeBroadcaster(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The livestream has been ended');
    if (!isHost(s, ctx.user.user_id)) return ctx.fail('Only the streamer can remove a broadcaster');
    if (!isCo(s, req.user_id)) return ctx.fail('The user is not broadcasting');
    ctx.push(req.user_id, 'removedFromBroadcasting', { streaming_id: s.streaming_id }, 'The streamer removed you from broadcasting');
    return ctx.ok({ streaming_id: s.streaming_id }, 'Removed');
  },
};
