{"url":"http://adsdk-api.example/interstitial/page.html","duration":6,"portrait":true,"fullscreen":true,"title":"精品推荐"}
